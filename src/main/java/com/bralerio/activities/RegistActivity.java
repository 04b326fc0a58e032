/*
 * Registration screen that takes a phone number, checks it locally, then posts it encrypted to a
 * server check endpoint and opens the verification screen when the reply's code is 10000. A click
 * on the next button runs isPhoneValid and only then submitPhone. submitPhone checks the network,
 * shows a progress dialog and sends the POST asynchronously to a RegistResponseHandler built with
 * this activity. handleCheckResponse parses the JSON reply, and onResume and onPause bracket an
 * analytics session.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

/* 注册 Activity */
public class RegistActivity extends Activity {

	private Button backButton;

	private Button nextButton;

	private TextView areaText;

	private EditText phoneInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_regist);
		// Must follow setContentView, because initViews looks up views in the act_regist layout
		// and findViewById finds nothing before it is set.
		initViews();
	}
	
	/* 初始化控件 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		areaText = (TextView) findViewById(R.id.area);
		phoneInput = (EditText) findViewById(R.id.phone);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Validation runs first, so an empty or malformed number never reaches the network check
		// or the request. Any exception from submitPhone, such as one from encryption, is caught
		// and printed instead of ending the click handler abnormally.
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 1.判断网络 2. 判断手机号格式 */
				if (isPhoneValid()) {
					try {
						submitPhone();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	// httpclient获取验证码,验证手机号是不是有效
	public void submitPhone() throws Exception{
		// With no network only a toast appears; no progress dialog is opened and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String phone = phoneInput.getText().toString();
		RequestParams requestParams = new RequestParams();
		// The typed number is sent exactly as entered, but encrypted, and the type value is
		// encrypted the same way.
		requestParams.addBodyParameter("mobile", CryptoUtil.encrypt(phone));
		// 新用户注册时传 register
		requestParams.addBodyParameter("type", CryptoUtil.encrypt("register"));
		
		ProgressDialogHelper.showProgress(this);
		
		HttpUtils mHttpClient = new HttpUtils();
		
		Log.d("Http", "Response:http://records.example/api/user/check_phone");
		// The send is asynchronous, so submitPhone returns before any reply arrives.
		mHttpClient.send(HttpRequest.HttpMethod.POST, "http://records.example/api/user/check_phone",
				requestParams, new RegistResponseHandler(this));
	}

	public void handleCheckResponse(String response){
		// If "code" is absent, getIntValue yields 0, so the reply takes the else branch. There, ""
		// + msg shows the text "null" when msg is missing.
		JSONObject jo = JSONObject.parseObject(response);
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		if (code == 10000) {
			// 如果数据了服务器返回该手机号码可用
			Toast.makeText(this, getResources().getString(R.string.virificod_send), Toast.LENGTH_SHORT).show();
			areaText.getText().toString();
			String phone = phoneInput.getText().toString();
			Intent intent = new Intent(this, VerificPhoneNumActivity.class);
			intent.putExtra("Phone", phone);
			// The Area extra is a fixed value, whatever areaText holds.
			intent.putExtra("Area", "中国");
			startActivity(intent);
		} else {
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/* 手机号不可为空 且符合手机号规范 */
	public boolean isPhoneValid() {
		// pass stays false unless both checks pass, and each failure shows its own toast. The
		// empty check comes first, so isPhoneNumber never receives an empty string.
		boolean pass = false;
		areaText.getText().toString();
		String phone = phoneInput.getText().toString();

		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(RegistActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!MiscUtils.isPhoneNumber(phone)) {
			Toast.makeText(RegistActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			pass = true;
		}
		return pass;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty.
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
