/*
 * Sets the user's nickname during setup. On start it requests the profile to prefill the nickname
 * box, and Next sends the trimmed nickname to the update endpoint. When the save succeeds, the
 * nickname is stored in the "UserInfo" preferences and the flow branches on actFlag. A value of 1
 * goes to PerfectBabyInfoActivity with the phone and user id, and any other value opens the home
 * screen as a new task.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * 完善我的信息：昵称。ACT_FLAG 1 接着完善宝宝信息，2（关注好友）直接进入首页
 */
public class PerfectMyInfoActivity extends Activity
{
	String phone, userId;
	/**
	 * Defaults to 2 when the caller passes no ACT_FLAG, so a missing extra leads straight home
	 * after saving.
	 */
	int actFlag;
	private EditText nickEdit;
	private TextView phoneText;
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfectmyinfo);
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getStringExtra("userid");
		actFlag = getIntent().getIntExtra("ACT_FLAG", 2);
		nickEdit = (EditText) findViewById(R.id.nickedt);
		phoneText = (TextView) findViewById(R.id.phone_tv);
		nextButton = (Button) findViewById(R.id.next_btn);
		// The phone number is shown as passed in. It is not sent in any request here.
		phoneText.setText(phone);
		nextButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The same trim is applied when sending, so a nickname made only of spaces is
				// rejected here.
				if (TextUtils.isEmpty(nickEdit.getText().toString().trim()))
				{
					Toast.makeText(PerfectMyInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					saveInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			// Runs once on create. Without a network a toast is shown and the box stays empty.
			loadInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadInfo() throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/get_userinfo", requestParams, new PerfectMyInfoHttpCallback(this));
		}
	}

	public void handleInfoResponse(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			JSONObject data = jsonObject.getJSONObject("data");
			// Replaces the box's content with the nickname from the server's data object.
			nickEdit.setText(data.getString("unick"));
		}
		else
		{
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	public void saveInfo() throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			// Trimmed to match the emptiness check in the Next handler.
			requestParams.addBodyParameter("unick", CryptoUtil.encrypt(nickEdit.getText().toString().trim()));
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/updateinfo", requestParams, new PerfectMyInfoSaveHttpCallback(this));
		}
	}

	public void handleSaveResponse(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			// The nickname is written locally only after the server accepts it.
			getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("unick", nickEdit.getText().toString().trim()).commit();
			Intent intent;
			if (actFlag == 1)
			{
				intent = new Intent(this, PerfectBabyInfoActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("userid", userId);
			}
			else
			{
				intent = new Intent(this, HomeContainerActivity.class);
				// Starting a new task and clearing the old one means back doesn't return to the
				// setup screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			startActivity(intent);
			finish();
		}
		else
		{
			// On failure the server's msg is shown and the screen stays open.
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
