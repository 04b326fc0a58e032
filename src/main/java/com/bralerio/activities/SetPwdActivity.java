/*
 * Lets the user set a password for the phone number handed in by the previous screen, then signs
 * them in. After both fields pass validation, the first password and the phone go through
 * CryptoUtil.encrypt and are POSTed asynchronously, and SetPwdResponseHandler takes the reply.
 * handleSetPasswordResult parses a JSON reply. On success it opens CharacterHomePageActivity and
 * saves the login state in the "UserInfo" preferences.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class SetPwdActivity extends Activity {
	private Button backButton;
	private Button nextButton;

	private EditText password1Edit;
	private EditText password2Edit;
	  
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_setpwd);
		// Read from the launching intent's "phone" extra. It is later sent with the request and
		// also passed on and saved on success.
		phone = getIntent().getStringExtra("phone");
		bindViews();
	}
	private void bindViews(){
		backButton=(Button) findViewById(R.id.back_btn);
		nextButton=(Button) findViewById(R.id.next_btn);
		password1Edit=(EditText) findViewById(R.id.password1);
		password2Edit=(EditText) findViewById(R.id.password2);
		
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// submitPassword runs only when validation passes. Any exception it throws is only
				// printed, so the user sees no message and the screen stays open.
				if(validateInputs()){
					try {
						submitPassword();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void submitPassword() throws Exception{
		// Without a network the user gets a toast and returns before the progress dialog or any
		// request.
		if(!NetworkUtils.isNetworkAvailable(SetPwdActivity.this)){
    		Toast.makeText(SetPwdActivity.this, getResources().getString(R.string.net_not_ailable),Toast.LENGTH_SHORT).show();
    		return;
    	}
		// Only the first field is sent, since validateInputs has already required the second to
		// equal it.
		String password = password1Edit.getText().toString();
		
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
		params.addBodyParameter("password", CryptoUtil.encrypt(password));
		
		// The dialog is shown before the asynchronous send, so the reply arrives later through the
		// handler.
		ProgressDialogHelper.showProgress(SetPwdActivity.this);
    	HttpUtils httpClient = new HttpUtils();
    	Log.d("Http", "Response:http://app.example/api/user/setpassword");
    	httpClient.send(HttpRequest.HttpMethod.POST, "http://app.example/api/user/setpassword",params,
				new SetPwdResponseHandler(this)
		);
	}
	public void handleSetPasswordResult(String responseStr){
		JSONObject result = JSONObject.parseObject(responseStr);
		int resultCode = result.getIntValue("code");
		String resultMsg = result.getString("msg");
		String data = result.getString("data");
		// A code of 10000 takes the success branch, where "data" is used as the user id. Any other
		// code toasts the reply's "msg".
		if(resultCode==10000){
			Intent intent=new Intent(SetPwdActivity.this, CharacterHomePageActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("userid", data);
			startActivity(intent);
			SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// clear removes every earlier key in UserInfo, leaving only uid, phone and islogin.
			// commit writes synchronously.
			editor.clear();
			editor.putString("uid", data);
			editor.putString("phone", phone);
			editor.putBoolean("islogin", true);
			editor.commit();
		}else{
			Toast.makeText(SetPwdActivity.this,""+resultMsg, Toast.LENGTH_SHORT).show();	
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public boolean validateInputs(){
		String password1 = password1Edit.getText().toString();
		String password2 = password2Edit.getText().toString();
		// Checks run in order and only the first failure is toasted: an empty first field reports
		// just that, whatever the second holds.
		if(TextUtils.isEmpty(password1)){
			Toast.makeText(SetPwdActivity.this, getResources().getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
		}else if(MiscUtils.isEmpty(password2)){
			Toast.makeText(SetPwdActivity.this, getResources().getString(R.string.repwd_not_null), Toast.LENGTH_SHORT).show();
		}else if(!password1.equals(password2)){
			Toast.makeText(SetPwdActivity.this, getResources().getString(R.string.repwd_not_equal), Toast.LENGTH_SHORT).show();
		}else{
			return true;
		}
		return false;
	}
	@Override
	public void onResume() {
		super.onResume();
        // Session tracking is paired here and in onPause for each visible period.
        MobclickAgent.onResume(this);
    }  
    @Override
    public void onPause() {
      super.onPause();
        MobclickAgent.onPause(this);
    }
}
