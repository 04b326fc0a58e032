/*
 * Feedback form: non-empty text is posted with the user id, each encrypted, and handleSubmitResult
 * reads the JSON reply. On code 10000 it shows a confirmation and closes the screen; otherwise it
 * shows the server's msg and keeps the text for another try.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class SuggestionActivity extends Activity {
	public Context appContext;
	private UserInfo userInfo;
	private Button backButton;
	private Button submitButton;
	EditText contentEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		// userInfo is read once here and later supplies the uid for the request.
		userInfo=MiscUtils.getUserInfo(appContext);
		setContentView(R.layout.act_suggest);
		
		bindViews();
	}

	public void bindViews(){
		backButton = (Button)findViewById(R.id.back_btn);
		submitButton = (Button) findViewById(R.id.subbmit_btn);
		contentEdit = (EditText) findViewById(R.id.suggest_content);
		
		backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
		submitButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				// TextUtils.isEmpty only rejects zero-length text, so input made only of spaces is
				// still submitted.
				if(TextUtils.isEmpty(content)){
					Toast.makeText(SuggestionActivity.this, getResources().getString(R.string.content_not_equal), Toast.LENGTH_SHORT).show();
				}else{
				try {
					submitSuggestion();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
	}
	public void submitSuggestion() throws Exception{
		// Without a network only a toast is shown, and the return comes before the progress dialog
		// opens.
		if(!NetworkUtils.isNetworkAvailable(SuggestionActivity.this)){
			Toast.makeText(SuggestionActivity.this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();	
    		return;
    	}
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		// The content is read from the field again at send time, then encrypted on its own like
		// the uid.
		params.addBodyParameter("content", CryptoUtil.encrypt(contentEdit.getText().toString()));
		
		ProgressDialogHelper.showProgress(SuggestionActivity.this);
    	HttpUtils httpClient = new HttpUtils();
    	Log.d("Http", "Response:http://app.example/api/user/feedback");
    	httpClient.send(HttpRequest.HttpMethod.POST, "http://app.example/api/user/feedback",params,
				new SuggestionResponseHandler(this)
		);
	}
	public void handleSubmitResult(String responseStr){
		// fastjson's getIntValue returns 0 when "code" is missing, which falls into the failure
		// branch.
		JSONObject result = JSONObject.parseObject(responseStr);
		int resultCode = result.getIntValue("code");
		String resultMsg = result.getString("msg");
		if(resultCode==10000){
			Toast.makeText(SuggestionActivity.this, "反馈已提交", Toast.LENGTH_SHORT).show();
			this.finish();
		}else{
			Toast.makeText(SuggestionActivity.this, ""+resultMsg, Toast.LENGTH_SHORT).show();
		}
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
    }  
    @Override
    public void onPause() {
      super.onPause();
        MobclickAgent.onPause(this);
    }
}
