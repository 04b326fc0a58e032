/*
 * Requests an invite code for one of three groups and opens SendYqmActivity to show it. Tapping a
 * row stores its group id ("1", "3" or "4") in the shared groupId field and then calls
 * requestVcode. requestVcode posts the encrypted user id and group id. CreateYqmCallback passes
 * the reply to handleVcodeResult, which on code 10000 passes the returned code on and otherwise
 * toasts the server message. Each request uses the group of the row tapped last.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 创建邀请码界面
 * 
 *
 */
public class CreatYqmActivity extends Activity
{

	private Button backButton;
	private RelativeLayout parentLayout, manageLayout, fansLayout;
	public Context context;
	private UserInfo userInfo;
	String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// User info is loaded once at creation; requestVcode reads uid from it.
		userInfo = MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_creatqym);
		initViews();
	}

	public void initViews()
	{
		backButton = (Button) findViewById(R.id.back_btn);
		parentLayout=(RelativeLayout)findViewById(R.id.parent_lay);
		manageLayout=(RelativeLayout)findViewById(R.id.guanli_lay);
		fansLayout=(RelativeLayout)findViewById(R.id.fensi_lay);

		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		
		parentLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) {
				// The group id has to be set before the call, because requestVcode reads the field
				// and not a parameter.
				groupId="1";
				try {
					requestVcode();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		manageLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) {
				// Group id "3" is sent for this row.
				groupId="3";
				try {
					requestVcode();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			}
		});
		fansLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) {
				// Group id "4" is sent for this row.
				groupId="4";
				try {
					requestVcode();
				} catch (Exception e) {
					e.printStackTrace();
				}	
				
			}
		});
		
	}
	
	/**
	 * 调用服务器接口请求邀请码
	 * @throws Exception 
	 */
	public void requestVcode() throws Exception {
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(
					context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			// Both values are encrypted with CryptoUtil before they go into the POST body.
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));	
			requestParams.addBodyParameter("groupid", CryptoUtil.encrypt(groupId));
			
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://service.example/api/attention/vcode");
			// The request is asynchronous; handleVcodeResult runs later through the callback.
			httpClient.send(HttpRequest.HttpMethod.POST,
					"http://service.example/api/attention/vcode", requestParams,
					new CreateYqmCallback(this));
		}
	}
	/**
	 * 获取邀请码结果
	 * 
	 * @param json
	 */
	public void handleVcodeResult(String json) {

		// A missing "code" reads as 0 and falls into the failure branch.
		JSONObject jsonObject = JSONObject.parseObject(json);	
		int errorcode = jsonObject.getIntValue("code");
		String errormsg = jsonObject.getString("msg");
		
		if (errorcode == 10000) {
			/*
			 * 请求成功
			 */
			String data = jsonObject.getString("data");
			// The returned data string is passed as it stands under the key "vcode".
			Intent intent=new Intent(this,SendYqmActivity.class);
			intent.putExtra("vcode", data);
			startActivity(intent);
		
		} else {
			/*
			 * 请求失败
			 */
			Toast.makeText(context,
					"" + errormsg,
					Toast.LENGTH_SHORT).show();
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
