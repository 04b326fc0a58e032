/*
 * Second step of a password reset: takes the verification code and the new password typed twice,
 * and lets the user request the code again. The phone number arrives as the Phone extra from
 * ResetPwdFirstActivity, and sendVerifyCode and submitResetPassword both reuse it. A ResendTimer
 * keeps the resend text disabled for 60 seconds after creation and after each resend, counting
 * down in its label until onFinish re-enables it. The next button runs validateInputs and then
 * submitResetPassword. handleResetResponse opens LoginActivity on code 10000 and otherwise shows
 * the server's msg.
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
 * 重置密码第二步
 * @ClassName: ResetPwdNextActivity 
 */
public class ResetPwdNextActivity extends Activity {

	private Button backBtn, nextBtn;
    private EditText codeEdt,pwdEdt,repwdEdt;
    TextView resendTv;
    /**
     * One timer is shared by onCreate and the resend click. The click can only start it after
     * onFinish has made the text clickable again.
     */
    ResendTimer timer;
    private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_resetpwd_next);
        // Read once here, and both requests send this stored value rather than anything on screen.
        phone=getIntent().getStringExtra("Phone");
        initViews();
        // 60000 ms in total with a 1000 ms tick gives roughly sixty label updates before onFinish.
        timer = new ResendTimer(60000, 1000);
		timer.start();
		// This must follow initViews, because setOnClickListener there makes the view clickable
		// again, which would undo an earlier disable.
		resendTv.setClickable(false);
	}
	private void initViews(){
		resendTv = (TextView) findViewById(R.id.resend_tv);
		backBtn = (Button) findViewById(R.id.back_btn);
        nextBtn = (Button) findViewById(R.id.next_btn);
        pwdEdt = (EditText) findViewById(R.id.password1);
        repwdEdt = (EditText) findViewById(R.id.password2);
        codeEdt = (EditText) findViewById(R.id.verifinum);
        resendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Errors from the request are only printed. The countdown below restarts either
				// way, so even an offline or failed resend makes the user wait another 60 seconds.
				try {
					sendVerifyCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The grey background and disabled click mark the wait, and onFinish restores the
				// white background and clickability.
				resendTv.setBackgroundResource(R.drawable.grey_bg_shape);
				resendTv.setClickable(false);
				timer.start();
			}
		});
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (validateInputs()){
					try {
						submitResetPassword();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * The checks run in order: code, new password, repeat, then equality. The first failure shows
	 * its toast and returns false. Only emptiness is checked, so a one-character password passes.
	 * The comparison is exact with no trimming, so "abc " and "abc" count as different.
	 */
	public boolean validateInputs() {
		boolean valid = false;
		String code = codeEdt.getText().toString();
		String password = pwdEdt.getText().toString();
		String repassword = repwdEdt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(ResetPwdNextActivity.this, getResources().getString(R.string.code_not_equal), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(ResetPwdNextActivity.this, getResources().getString(R.string.newpwd_not_null), Toast.LENGTH_SHORT).show();
		} else if(MiscUtils.isEmpty(repassword)){
			Toast.makeText(ResetPwdNextActivity.this, getResources().getString(R.string.repwd_not_null), Toast.LENGTH_SHORT).show();
		} else if (!password.equals(repassword)) {
			Toast.makeText(ResetPwdNextActivity.this, getResources().getString(R.string.repwd_not_equal), Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	/**
	 * Repeats the first step's request with the stored phone number and the fixed type
	 * resetpasswd, and hands the reply to a ResetPwdNextResponseHandler.
	 */
	public void sendVerifyCode() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(ResetPwdNextActivity.this)) {
			Toast.makeText(ResetPwdNextActivity.this,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
			params.addBodyParameter("type", CryptoUtil.encrypt("resetpasswd"));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:http://app-server.example/api/user/check_phone");
			client.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/user/check_phone", params, new ResetPwdNextResponseHandler(ResetPwdNextActivity.this));
		}
	}
	/**
	 * Uses the same code and msg contract as the other handlers: 10000 shows the code-sent
	 * message, and any other code shows msg.
	 */
	public void handleSendCodeResponse(String json){
		JSONObject jo = JSONObject.parseObject(json);
        int code = jo.getIntValue("code");
		String message= jo.getString("msg");
		if (code == 10000) {
			Toast.makeText(ResetPwdNextActivity.this, getResources().getString(R.string.virificod_send), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ResetPwdNextActivity.this, "" + message, Toast.LENGTH_SHORT).show();
		}
	}
	public void submitResetPassword() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(ResetPwdNextActivity.this)) {
			Toast.makeText(ResetPwdNextActivity.this,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
			params.addBodyParameter("type", CryptoUtil.encrypt("resetpasswd"));
			// The code is trimmed before sending, but the password is sent exactly as typed.
			params.addBodyParameter("code", CryptoUtil.encrypt(codeEdt.getText().toString().trim()));
			params.addBodyParameter("password", CryptoUtil.encrypt(pwdEdt.getText().toString()));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:http://app-server.example/api/user/resetpassword");
			client.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/user/resetpassword", params, new ResetPwdNextResultHandler(ResetPwdNextActivity.this));
		}
	}
	/**
	 * On code 10000 LoginActivity is started, and this activity is not finished here, so it stays
	 * on the back stack.
	 */
	public void handleResetResponse(String json){
		JSONObject jo = JSONObject.parseObject(json);
        int code = jo.getIntValue("code");
		String message= jo.getString("msg");
		if (code == 10000) {
			startActivity(new Intent(ResetPwdNextActivity.this, LoginActivity.class));
		} else {
			Toast.makeText(ResetPwdNextActivity.this, "" + message, Toast.LENGTH_SHORT).show();
		}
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
	class ResendTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            要执行的时间,传入时分秒转换成毫秒
		 * @param countDownInterval
		 *            间隔时间,每秒减一值
		 */
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendTv.setText("重新发送");
			resendTv.setBackgroundResource(R.drawable.white_bg_shape);
			resendTv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resendTv.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
		}

	}
}
