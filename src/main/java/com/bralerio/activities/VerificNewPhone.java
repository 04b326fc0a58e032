/*
 * Confirms a new phone number for the current user with a verification code. The number comes from
 * the "Phone" extra, and the uid comes from MiscUtils.getUserInfo. A 60-second countdown keeps the
 * resend link disabled until it runs out. The entered code is posted, with the uid and phone, to a
 * check endpoint. Every request body value goes through CryptoUtil.encrypt first. onSendCodeResult
 * and onVerifyCodeResult take the raw JSON reply text and branch on its "code" field. When the
 * check reply's code is 10000, the activity sets RESULT_OK and finishes.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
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
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class VerificNewPhone extends Activity{

	private EditText codeEdit;
	TextView resendView;
	/**
	 * One instance serves both the first countdown and every resend; each start() begins a fresh
	 * 60-second count.
	 */
	CountDownResendTimer timer;
	private Button backButton;
	private String phone;
	private Context context;
	/**
	 * Read once in onCreate. Its uid goes into both requests, so it must be non-null before either
	 * button is pressed.
	 */
	private UserInfo userInfo;
	private Button nextButton;// 下一步
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);		
	
		setContentView(R.layout.act_verifiphonenum);
		
		phone = this.getIntent().getStringExtra("Phone");
		
		// Views must be bound before the timer starts, because onTick writes to resendView
		// straight away.
		initViews();
		
		
		// 设置倒计时
		timer = new CountDownResendTimer(60000, 1000);
		timer.start();

		// Stays unclickable until CountDownResendTimer.onFinish makes it clickable again.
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
				// Exceptions are printed and swallowed. The lines below still grey the link and
				// restart the countdown, even when sendVerifyCode returned early because the
				// device was offline.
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
				VerificNewPhone.this.finish();
			}
		});

		// 下一步—验证验证码
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty check happens here; whether the code is correct is decided by
				// the server reply.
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
	 * Returns false and shows a toast when the field is empty. Any other text passes, including
	 * spaces only; submitCode trims it before sending.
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
		
		// The network check comes first, so no progress dialog appears when offline.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		params.addBodyParameter("phone", CryptoUtil.encrypt(phone));
					
		ProgressDialogHelper.showProgress(VerificNewPhone.this);
		HttpUtils clientS = new HttpUtils();
		Log.d("Http", "Response:https://app.example/api/user/changeiphone");
		clientS.send(HttpRequest.HttpMethod.POST, 
						"https://app.example/api/user/changeiphone",
						params,
						new VerificNewPhoneResponseHandler(VerificNewPhone.this));
	}

	
	/**
	 * fastjson's getIntValue yields 0 when "code" is absent, so such a reply takes the message
	 * branch. The "" + message concatenation turns a missing msg into the text "null".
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
	 * Unlike sendVerifyCode, no progress dialog is shown. The body carries type "changephone" and
	 * the trimmed code.
	 */
	public void submitCode() throws Exception {
		
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		params.addBodyParameter("phone", CryptoUtil.encrypt(phone));
		params.addBodyParameter("type", CryptoUtil.encrypt("changephone"));
		params.addBodyParameter("code", CryptoUtil.encrypt(codeEdit.getText().toString().trim()));
		
		HttpUtils client = new HttpUtils();
		Log.d("Http", "Response:https://app.example/api/user/changeiphone_check");
		client.send(HttpRequest.HttpMethod.POST,
				"https://app.example/api/user/changeiphone_check",
				params,
				new VerificNewPhoneResultHandler(VerificNewPhone.this));
	}
	
		
	/**
	 * On code 10000, sets RESULT_OK with an empty Intent and closes. Otherwise it shows the server
	 * message and stays open, so the user can edit the code and submit again.
	 */
	public void onVerifyCodeResult(String response) {
		JSONObject jsonObject = JSONObject.parseObject(response);
		int code = jsonObject.getIntValue("code");
		String message = jsonObject.getString("msg");


		if (code == 10000) {
			Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			VerificNewPhone.this.finish();
		} else{
			Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Inner, non-static class, so its callbacks can reach the activity's resendView.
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
			// Integer division drops the remainder: 59500 ms left shows 59.
			resendView.setText("重新发送(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Returns true without inflating anything, so the menu has no items.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume is paired with the pause call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
