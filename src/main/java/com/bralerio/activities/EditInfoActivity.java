/*
 * Edits the user's nickname (editcode 1) or signature (editcode 2) from the serialized userinfo
 * extra. Confirm writes the text into that object and posts uid, unick and sign, encrypted,
 * through EditInfoCallback to handleUpdateResult. On code 10000, handleUpdateResult saves both
 * values in the "UserInfo" preferences, returns the edited one as the result and finishes. Any
 * other code only shows a toast with the server message.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 昵称和签名的编辑界面
 * 
 *
 */
public class EditInfoActivity extends Activity
{

	private Button backButton, confirmButton;
	private TextView titleView;
	EditText editText;
	int editCode = -1;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editinfo);
		// When the extra is missing the code is 0, so no field is preloaded and confirm posts the
		// values unchanged.
		editCode = getIntent().getIntExtra("editcode", 0);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");	
		initViews();
	}

	public void initViews()
	{
		backButton = (Button) findViewById(R.id.back_btn);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		editText = (EditText) findViewById(R.id.medit);
		titleView = (TextView) findViewById(R.id.title);

		if (editCode == 1)
		{
			titleView.setText("昵称");
			editText.setText(userInfo.unick);
		}
		if (editCode == 2)
		{
			titleView.setText("签名");
			editText.setText(userInfo.sign);
		}
		confirmButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The soft keyboard is hidden before the request starts.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if (editCode == 1)
				{
					// The object is changed before the request, so a rejected update still leaves
					// the new value in this local copy.
					userInfo.unick = editText.getText().toString();
				}
				if (editCode == 2)
				{
					userInfo.sign = editText.getText().toString();
				}
				try {
					requestUpdateInfo();
				} catch (Exception e) {					
					e.printStackTrace();
				}
				
				
			}
		});

		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});

	}

	/**
	 * 向服务器发送用户编辑后的信息
	 * 
	 * @throws Exception
	 */
	public void requestUpdateInfo() throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			requestParams.addBodyParameter("unick", CryptoUtil.encrypt(userInfo.unick));
			// Both nickname and signature are sent on every edit, so the untouched field keeps its
			// current value on the server.
			requestParams.addBodyParameter("sign", CryptoUtil.encrypt(userInfo.sign));
			ProgressDialogHelper.showProgress(this);
			
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://service.example/api/user/updateinfo");
			// The request is asynchronous; the reply reaches handleUpdateResult through the
			// callback.
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/user/updateinfo", requestParams, new EditInfoCallback(this));
		}
	}

	/**
	 * 处理修改信息返回的结果
	 * 
	 * @param json
	 */
	public void handleUpdateResult(String json)
	{
		// A missing "code" reads as 0 and falls into the failure branch.
		JSONObject jsonObject = JSONObject.parseObject(json);
		int errorcode = jsonObject.getIntValue("code");
		String errormsg = jsonObject.getString("msg");
		String data = jsonObject.getString("data");	
		if (errorcode == 10000)
		{
			/*
			 * 请求成功
			 */
			Toast.makeText(this, "" + data, Toast.LENGTH_SHORT).show();
			// Both nickname and signature are written to preferences, whichever of them was
			// edited.
			SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
			SharedPreferences.Editor userInfoEditor = preferences.edit();
			userInfoEditor.putString("unick", userInfo.unick);
			userInfoEditor.putString("sign", userInfo.sign);
			// commit writes synchronously, so the preferences are updated before finish returns to
			// the caller.
			userInfoEditor.commit();
			Intent intent=new Intent();

			if (editCode == 1)
			{
				// The result key is "nick", not "unick".
				intent.putExtra("nick", userInfo.unick);
			}
			if (editCode == 2)
			{
				intent.putExtra("sign", userInfo.sign);
			}
			// -1 is the value of Activity.RESULT_OK.
			setResult(-1,intent);
			finish();

		}
		else
		{
			/*
			 * 请求失败
			 */
			Toast.makeText(this, "" + errormsg, Toast.LENGTH_SHORT).show();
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
