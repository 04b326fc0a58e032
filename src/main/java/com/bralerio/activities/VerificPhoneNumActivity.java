/*
 * Checks a phone number with a verification code in a flow whose requests all carry type
 * "register". The number is read from the "Phone" extra and sent as "mobile"; every body value is
 * passed through CryptoUtil.encrypt. A 60-second countdown gates the resend link, which
 * re-requests a code from check_phone. The code typed into the field is posted to get_msure. When
 * that reply's code is 10000, SetPwdActivity is opened with the number.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class VerificPhoneNumActivity extends Activity{

	private EditText codeEdit;
	TextView resendView;
	/**
	 * Reused for the first countdown and for every resend; start() always begins a new 60-second
	 * count.
	 */
	CountDownResendTimer timer;
	private Button backButton;
	private String phone;
	private String area;
	private Button nextButton;// 下一步
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verifiphonenum);
		
		// The extra key is "Phone" with a capital P. The value is forwarded later under the
		// lowercase key "phone".
		phone = this.getIntent().getStringExtra("Phone");
		area = this.getIntent().getStringExtra("Area");
		// Must run before timer.start(), because onTick immediately sets the text of resendView.
		initViews();
		
		
		// 设置倒计时
		timer = new CountDownResendTimer(60000, 1000);
		timer.start();

		// Clickable again only after onFinish runs.
		resendView.setClickable(false);
	}

	private void initViews() {
		resendView = (TextView) findViewById(R.id.resend_tv);
		backButton = (Button) findViewById(R.id.back_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		codeEdit = (EditText) findViewById(R.id.verifinum);
		
		// 重新发送验证码
		resendView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Errors are printed and dropped. The link is still greyed and the countdown
				// restarted even if no request left the device.
				try {
					sendVerifyCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				resendView.setBackgroundResource(R.drawable.grey_bg_shape);
				resendView.setClickable(false);
				timer.start();
			}
		});

		// 返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VerificPhoneNumActivity.this.finish();
			}
		});

		// 下一步—验证验证码
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked on the device; the server reply decides whether the
				// code matches.
				if (validateCode()) {
					try {
						submitCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Shows the code_not_equal toast and returns false for an empty field. Whitespace-only input
	 * counts as non-empty; submitCode trims it before sending.
	 */
	public boolean validateCode(){
		boolean isVaildate = false;
		
		if(TextUtils.isEmpty(codeEdit.getText().toString())){
			Toast.makeText(this, getResources().getString(R.string.code_not_equal), Toast.LENGTH_SHORT).show();
		}else{
			isVaildate = true;
		}
		
		return isVaildate;
	}
	

	public void sendVerifyCode() throws Exception {
		
		// Returning before the progress dialog avoids showing it when offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		// The number and type are encrypted separately. These are the same two values submitCode
		// later sends alongside the code.
		params.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
		params.addBodyParameter("type", CryptoUtil.encrypt("register"));
					
		ProgressDialogHelper.showProgress(VerificPhoneNumActivity.this);
		HttpUtils clientS = new HttpUtils();
		Log.d("Http", "Response:https://app.example/api/user/check_phone");
		clientS.send(HttpRequest.HttpMethod.POST, 
						"https://app.example/api/user/check_phone",
						params,
						new VerificPhoneNumResponseHandler(VerificPhoneNumActivity.this));
	}

	
	/**
	 * A reply without "code" parses as 0 and falls into the else branch. A missing "msg" prints as
	 * "null".
	 */
	public void onSendCodeResult(String response) {
		JSONObject jsonObject = JSONObject.parseObject(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("msg");


		if (code == 10000) {
			Toast.makeText(this, getResources().getString(R.string.virificod_send), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * No progress dialog is shown here. The body adds the trimmed code to the mobile and type
	 * fields.
	 */
	public void submitCode() throws Exception {
		
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
		params.addBodyParameter("type", CryptoUtil.encrypt("register"));
		params.addBodyParameter("code", CryptoUtil.encrypt(codeEdit.getText().toString().trim()));
		
		HttpUtils client = new HttpUtils();
		Log.d("Http", "Response:https://app.example/api/user/get_msure");
		client.send(HttpRequest.HttpMethod.POST,
				"https://app.example/api/user/get_msure",
				params,
				new VerificPhoneNumResultHandler(VerificPhoneNumActivity.this));
	}
	
	
	
	/**
	 * On code 10000, starts SetPwdActivity but does not finish this screen, so pressing back
	 * returns here. Any other code shows the server message.
	 */
	public void onVerifyCodeResult(String response) {
		JSONObject jsonObject = JSONObject.parseObject(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("msg");


		if (code == 10000) {
			Intent intent = new Intent(VerificPhoneNumActivity.this,
					SetPwdActivity.class);
			// Lowercase "phone" key, unlike the "Phone" key this activity reads.
			intent.putExtra("phone", phone);
			startActivity(intent);

		} else {
			Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
		}
	}
	


	/**
	 * Inner class so onTick and onFinish can update the outer resendView.
	 */
	class CountDownResendTimer extends CountDownTimer {
		/**
		 *
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 *
		 *            例如 millisInFuture=1000 表示1秒
		 *
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 *
		 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 *
		 */
		public CountDownResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendView.setText("重新发送");
			resendView.setBackgroundResource(R.drawable.white_bg_shape);
			resendView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division of the remaining milliseconds gives whole seconds, rounded down.
			resendView.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Reports a menu without adding items to it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so analytics sees each foreground period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
