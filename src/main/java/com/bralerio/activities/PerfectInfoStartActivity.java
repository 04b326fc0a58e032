/*
 * The first step of the setup flow: the user picks father or mother, and the choice is saved on
 * the server as the user's gender. On success, PerfectMyInfoActivity opens with ACT_FLAG 1, and
 * the phone and user id from the intent are passed along unchanged.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 创建角色流程第一步：选择你是宝宝的爸爸还是妈妈
 */
public class PerfectInfoStartActivity extends Activity
{
	String phone, userId;
	private RadioButton fatherButton, motherButton;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addbabys);
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getStringExtra("userid");
		fatherButton = (RadioButton) findViewById(R.id.rb1);
		motherButton = (RadioButton) findViewById(R.id.rb2);
		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With neither radio button checked nothing is sent. Otherwise the role is "1" if
				// father is checked and "2" if not.
				if (!fatherButton.isChecked() && !motherButton.isChecked())
				{
					Toast.makeText(PerfectInfoStartActivity.this, "请选择你的身份", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					saveRole(fatherButton.isChecked() ? "1" : "2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 身份存为用户的性别：1 爸爸，2 妈妈 */
	public void saveRole(String gender) throws Exception
	{
		// Without a network only a toast is shown.
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			requestParams.addBodyParameter("gender", CryptoUtil.encrypt(gender));
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			// The reply reaches handleInfoResponse through PerfectInfoStartHttpCallback.
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/updateinfo", requestParams, new PerfectInfoStartHttpCallback(this));
		}
	}

	public void handleInfoResponse(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			// The gender is read again from the radio buttons rather than kept from saveRole, so
			// it reflects their state when the reply arrives.
			getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("gender", fatherButton.isChecked() ? "1" : "2").commit();
			Intent intent = new Intent(this, PerfectMyInfoActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("userid", userId);
			// ACT_FLAG 1 makes the next screen continue to the baby info screen instead of going
			// home.
			intent.putExtra("ACT_FLAG", 1);
			startActivity(intent);
			// Finishing removes this step from the back stack.
			finish();
		}
		else
		{
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
