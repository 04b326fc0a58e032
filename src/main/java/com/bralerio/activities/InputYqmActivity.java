/*
 * Lets a logged-in user submit an invitation code to follow someone. The send button posts the
 * user's uid and the code, each encrypted with CryptoUtil, to the attention endpoint with an
 * InputYqmRequestCallback. handleResponse reads the JSON reply. On code 10000 it shows a
 * friend-added toast and closes the screen; otherwise it shows the server's msg.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/*输入邀请码*/
public class InputYqmActivity extends Activity{
	private ImageView sendButton;
	private Button backButton;
	EditText inputField;
	public Context context;
	private UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_inputyqm);
		context = getApplicationContext();
		// sendCode reads user.uid, so a user with a uid must be stored before the send button is
		// used.
		user = MiscUtils.getUserInfo(context);
		bindViews();
	}
	public void bindViews(){
		backButton = (Button) findViewById(R.id.back_btn);
		inputField = (EditText) findViewById(R.id.medit);
		sendButton = (ImageView) findViewById(R.id.send_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Emptiness is checked on the trimmed text, but the code is sent as typed, so any
				// surrounding spaces go into the request.
				if(!TextUtils.isEmpty(inputField.getText().toString().trim())){
					try {
						sendCode(inputField.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(context, "请输入邀请码", Toast.LENGTH_SHORT).show();
				}
			}
		});		
	}
	
	
	public void sendCode(String code) throws Exception{
		// Without a network it shows a toast and sends nothing.
		if (!NetworkUtils.isNetworkAvailable(context)){
			Toast.makeText(context,getResources().getString(R.string.net_not_ailable) , Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(user.uid));
		params.addBodyParameter("code", CryptoUtil.encrypt(code));

		HttpUtils client = new HttpUtils();
		Log.d("Http", "Response:http://service.example/api/attention/scode");
		client.send(HttpRequest.HttpMethod.POST,
				"http://service.example/api/attention/scode", params,
				new InputYqmRequestCallback(InputYqmActivity.this));
		
	}
	
	public void handleResponse(String response){
		JSONObject obj = JSONObject.parseObject(response);
		// fastjson's getIntValue yields 0 for a missing code, and that reply falls to the error
		// branch.
		int status = obj.getIntValue("code");
		String msg = obj.getString("msg");
		String data = obj.getString("data");

		if(status == 10000){
			Toast.makeText(context, "好友添加成功", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			// Concatenating with "" turns a missing msg into the text "null".
			Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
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
