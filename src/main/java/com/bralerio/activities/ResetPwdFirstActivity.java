/*
 * Takes a phone number as the first step of a password reset and posts it to the server as a reset
 * check. The next button runs validatePhone, and only when that returns true does sendCheckPhone
 * send the request through xUtils HttpUtils with a ResetPwdFirstResponseHandler.
 * handleCheckPhoneResponse reads a JSON reply. On code 10000 it opens ResetPwdNextActivity with
 * the typed number; otherwise it shows the server's msg. MobclickAgent is told of each resume and
 * pause.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 重置密码第一步
 * @ClassName: ResetPwdFirstActivity 
 */
public class ResetPwdFirstActivity extends Activity {

	private Button backBtn, nextBtn;
	private TextView areaTv;
    private EditText phoneEdt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_resetpwd_frist);
        initViews();
	}
	private void initViews(){
		backBtn = (Button) findViewById(R.id.back_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        areaTv = (TextView) findViewById(R.id.area);
        phoneEdt = (EditText) findViewById(R.id.phone);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Exceptions from sendCheckPhone, including any from CryptoUtil.encrypt, are only
				// printed, so a failure leaves the user on this screen with no message.
				if (validatePhone()){
					try {
						sendCheckPhone();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	public void sendCheckPhone() throws Exception{
		// With no network, only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(ResetPwdFirstActivity.this)) {
			Toast.makeText(ResetPwdFirstActivity.this,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// Both body values pass through CryptoUtil.encrypt before sending, and the type value
			// is always the fixed string resetpasswd.
			params.addBodyParameter("mobile", CryptoUtil.encrypt(phoneEdt.getText().toString()));
			params.addBodyParameter("type", CryptoUtil.encrypt("resetpasswd"));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:http://app-server.example/api/user/check_phone");
			// The send is asynchronous, and the reply goes to a ResetPwdFirstResponseHandler built
			// with this activity.
			client.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/user/check_phone", params, new ResetPwdFirstResponseHandler(ResetPwdFirstActivity.this));
		}
	}
	/**
	 * Expects a JSON object with an integer code and a string msg. A missing code reads as 0
	 * through getIntValue and so takes the error branch.
	 */
	public void handleCheckPhoneResponse(String json){
		JSONObject jo = JSONObject.parseObject(json);
        int code = jo.getIntValue("code");
		String message= jo.getString("msg");
		if (code == 10000) {
			Toast.makeText(ResetPwdFirstActivity.this, getResources().getString(R.string.virificod_send), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ResetPwdFirstActivity.this, ResetPwdNextActivity.class);
			// The phone extra is read from the field at reply time, and the Area extra is always
			// the fixed value 中国.
			intent.putExtra("Phone", phoneEdt.getText().toString());
			intent.putExtra("Area", "中国");
			startActivity(intent);
		} else {
			// Concatenating with "" turns a null msg into the text null rather than passing null
			// to makeText.
			Toast.makeText(ResetPwdFirstActivity.this, "" + message, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The checks run in order, first for an empty number and then MiscUtils.isPhoneNumber. The
	 * first failure shows its toast and returns false, so at most one message appears.
	 */
	public boolean validatePhone() {
		boolean valid = false;
		String area = areaTv.getText().toString();
		String phone = phoneEdt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(ResetPwdFirstActivity.this, getResources().getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
		} else if (!MiscUtils.isPhoneNumber(phone)){
			Toast.makeText(ResetPwdFirstActivity.this, getResources().getString(R.string.phone_not_ok), Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
