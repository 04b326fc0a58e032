/*
 * Lets the signed-in user change their phone number: the typed number is checked, then posted with
 * the user id, each encrypted, and a success code opens a verification screen for a result. When
 * that screen returns RESULT_OK for request 1011, the number is committed to the "UserInfo"
 * preferences and handed back to the caller as the "newphone" extra. newPhone is only set on a
 * successful reply, so the server step must come before verification for the saved value to be
 * meaningful.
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
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class SetNewPhonenum extends Activity {
	public Context context;
	private UserInfo userInfo;
	private Button backButton;
	private Button nextButton;
	
      EditText phoneEdit;
      private String newPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context=getApplicationContext();
		// userInfo is loaded once here, and both validatePhone and submitNewPhone read it, so it
		// must be set before any click can reach them.
		userInfo=MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_setnewphone);
		
		bindViews();
	}
	private void bindViews(){
		
		backButton=(Button) findViewById(R.id.back_btn);
		nextButton=(Button) findViewById(R.id.next_btn);
		phoneEdit=(EditText) findViewById(R.id.phone);
		
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phoneNum = phoneEdit.getText().toString();
				// Only a number that passes validatePhone is sent; an exception from encryption or
				// request set-up is printed and the click otherwise does nothing.
				if(validatePhone()){
				try {
					submitNewPhone();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of verification, leaves the stored
		// phone unchanged and keeps this screen open.
		if(resultCode==RESULT_OK){
			switch(requestCode){
				case 1011:
					// commit writes synchronously before finish, so a screen that reads these
					// preferences next already sees the new number.
					SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("phone", newPhone);
					editor.commit();
					Intent intent=new Intent();
					intent.putExtra("newphone", newPhone);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void submitNewPhone() throws Exception{
		// Without a network only a toast is shown, and the return comes before showProgress, so no
		// dialog is opened.
		if(!NetworkUtils.isNetworkAvailable(SetNewPhonenum.this)){
    		Toast.makeText(SetNewPhonenum.this, getResources().getString(R.string.net_not_ailable),Toast.LENGTH_SHORT).show();
    		return;
    	}
		String phoneNum = phoneEdit.getText().toString();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Each value is encrypted separately by CryptoUtil and sent as a POST body parameter.
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		params.addBodyParameter("phone", CryptoUtil.encrypt(phoneNum));
		
		ProgressDialogHelper.showProgress(SetNewPhonenum.this);
    	HttpUtils httpClient = new HttpUtils();
    	Log.d("Http", "Response:http://app.example/api/user/changeiphone");
    	httpClient.send(HttpRequest.HttpMethod.POST, "http://app.example/api/user/changeiphone",params,
				new SetNewPhonenumResponseHandler(this)
		);
	}
	
	
	public void handleSendResult(String responseStr){
		JSONObject result = JSONObject.parseObject(responseStr);
		int resultCode = result.getIntValue("code");
		String resultMsg = result.getString("msg");
		String data = result.getString("data");
		// Only code 10000 counts as success; any other code shows the server's msg instead.
		if (resultCode == 10000) {
			Toast.makeText(SetNewPhonenum.this, getResources().getString(R.string.virificod_send), Toast.LENGTH_SHORT).show();
			// The number is captured at success time, and onActivityResult saves this value rather
			// than whatever the field holds later.
			newPhone = phoneEdit.getText().toString();
			Intent intent = new Intent(SetNewPhonenum.this, VerificNewPhone.class);
			intent.putExtra("Phone", phoneEdit.getText().toString());
			// Request code 1011 must match the case in onActivityResult for the verified number to
			// be saved.
			startActivityForResult(intent, 1011);
		}else{
			Toast.makeText(SetNewPhonenum.this, ""+resultMsg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns true only for a non-empty number that MiscUtils.isPhoneNumber accepts and that
	 * differs from the stored phone; each failing case shows its own toast and returns false.
	 */
	public boolean validatePhone(){
		String phoneNum = phoneEdit.getText().toString();
		if(TextUtils.isEmpty(phoneNum)){
			Toast.makeText(SetNewPhonenum.this, getResources().getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
		}else if (!MiscUtils.isPhoneNumber(phoneNum)) {
			Toast.makeText(SetNewPhonenum.this, getResources().getString(R.string.phone_not_ok), Toast.LENGTH_SHORT).show();
		}else{
			// A missing stored phone is set to "" on the shared userInfo object before the
			// comparison.
			if(userInfo.phone==null){
				userInfo.phone = "";
			}
			if(phoneNum.equals(userInfo.phone)){
				Toast.makeText(SetNewPhonenum.this,getResources().getString(R.string.phone_new_same), Toast.LENGTH_SHORT).show();
			}else{
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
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
