/*
 * Login screen. The login button copies the phone and password into fields, hides the keyboard and
 * validates them. If they pass, it posts both, encrypted, to the server while a progress dialog
 * shows. onLoginResponse handles the reply: on code 10000 it saves the returned profile into the
 * private "UserInfo" preferences, marks the user logged in and replaces the whole task with the
 * home screen. The forgot-password link opens the reset flow, and the back button closes this
 * screen.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {

	// 返回
	private Button backButton, loginButton;
	// 忘记密码
	private TextView forgetPwdView;
	// 密码
	EditText passwordEdit;
	// 手机号码
	EditText phoneEdit;

	/**
	 * A snapshot of the inputs taken on each login click; isInputValid and login read these fields
	 * instead of the edit boxes, so the fields must be filled first.
	 */
	String password, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		loginButton = (Button) findViewById(R.id.lg_btn);
		forgetPwdView = (TextView) findViewById(R.id.forgetpwd_tv);
		passwordEdit = (EditText) findViewById(R.id.pwdedt);
		phoneEdit = (EditText) findViewById(R.id.phoneedt);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				password = passwordEdit.getText().toString();
				phone = phoneEdit.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed even when validation then fails.
				imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
				if (isInputValid()) {
					// Any exception thrown while building or sending the request is only printed,
					// and the user sees no message.
					try {
						login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		forgetPwdView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ResetPwdFirstActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 验证输入
	 */
	public boolean isInputValid() {
		// The checks run in order: phone empty, phone format, password empty. Only the first
		// failure is toasted, so an empty phone with an empty password shows just the phone
		// message; the result is true only when all three pass.
		boolean rs = false;
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.phone_not_null),
					Toast.LENGTH_SHORT).show();
		} else if (!MiscUtils.isPhoneNumber(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.phone_not_ok),
					Toast.LENGTH_SHORT).show();
		} else if (MiscUtils.isEmpty(password)) {
			Toast.makeText(this,
					getResources().getString(R.string.pwd_not_null),
					Toast.LENGTH_SHORT).show();
		} else {
			rs = true;
		}
		return rs;
	}

	/**
	 * 登录
	 */
	public void login() throws Exception {
		// Without a network nothing is sent and no progress dialog is opened.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams paramsInput = new RequestParams();
			// Both values pass through CryptoUtil.encrypt before they are added as the POST body
			// fields user and password.
			paramsInput.addBodyParameter("user",
					CryptoUtil.encrypt(this.phone));
			paramsInput.addBodyParameter("password",
					CryptoUtil.encrypt(this.password));

			ProgressDialogHelper.showProgress(this);

			HttpUtils http = new HttpUtils();

			Log.d("Http", "Response:http://app-server.example/api/user/login");

			// The callback is built with a reference to this activity.
			LoginRequestCallback callBack = new LoginRequestCallback(this);
			http.send(HttpRequest.HttpMethod.POST,
					"http://app-server.example/api/user/login", paramsInput, callBack);
		}
	}

	/**
	 * 登录响应
	 */
	public void onLoginResponse(String json) {
		// Expects the JSON reply to carry code, msg and data. getIntValue gives 0 when code is
		// missing, so such a reply counts as a failure.
		JSONObject ret = JSONObject.parseObject(json);

		int code = ret.getIntValue("code");
		String msg = ret.getString("msg");
		String data = ret.getString("data");

		if (code != 10000)// 失败
		{
			// Prefixing an empty string makes a null msg show as the text "null" instead of
			// failing.
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		} else {
			// 登录成功
			if (!TextUtils.isEmpty(data)) {
				// 解析用户信息
				UserInfo info = JSON.parseObject(data, UserInfo.class);

				// If the code is 10000 but data is empty, nothing is saved and this screen stays
				// open.
				SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

				Editor editor = sp.edit();
				// Clearing first removes keys left by an earlier account that this profile does
				// not overwrite.
				editor.clear();
				editor.putString("uid", info.uid);
				editor.putString("uname", info.uname);
				editor.putString("unick", info.unick);
				editor.putString("phone", info.phone);
				editor.putString("email", info.email);
				editor.putString("gender", info.gender);
				editor.putString("picid", info.picid);
				editor.putString("ip", info.ip);
				editor.putString("province", info.province);
				editor.putString("city", info.city);
				editor.putString("sign", info.sign);
				editor.putString("is_mutual", info.is_mutual);
				editor.putString("lastvisit", info.lastvisit);
				editor.putString("head", info.head);
				editor.putBoolean("islogin", true);
				// 提交编辑
				editor.commit();

				// commit has already written the preferences synchronously, so the home screen can
				// read them when it starts.
				Intent intent = new Intent(this, HomeContainerActivity.class);
				// 使用FLAG_ACTIVITY_CLEAR_TASK 清空原有的Task
				// 使用FLAG_ACTIVITY_NEW_TASK 开启新的Task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with nothing inflated gives an empty options menu.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics library sees each time this
		// screen comes and goes.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
