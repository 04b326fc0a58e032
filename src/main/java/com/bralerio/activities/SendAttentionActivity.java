/*
 * Lets the user write a message and send an attention request for the user id passed in the
 * launching intent, then leaves the screen on success. The send button checks for an empty
 * message, sendAttention checks connectivity and posts the encrypted uid, target and message, and
 * handleResponse acts on the server's JSON reply. turnMode, read from the "ifturn" extra, decides
 * whether success just closes this screen or restarts the home screen as a new task.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

public class SendAttentionActivity extends Activity{

	public Context context;
	private Button backButton;
	private Button sendButton;
	EditText messageEdit;
	private UserInfo userInfo;
	String attentionId;
	public int turnMode = 0; //0为正常返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for toasts and the network check.
		context = this.getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		attentionId = getIntent().getStringExtra("attentid");
		turnMode = getIntent().getIntExtra("ifturn", 0); 
		setContentView(R.layout.act_attentionsend);
		initViews();

	}
	
	private void initViews(){
		backButton = (Button)findViewById(R.id.back_btn);
		sendButton = (Button)findViewById(R.id.send_btn);
		messageEdit = (EditText)findViewById(R.id.messageedt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Blank text shows a hint toast and sends nothing; any exception from
				// sendAttention is printed and the screen stays open.
				if (TextUtils.isEmpty(messageEdit.getText().toString()))
					Toast.makeText(context, getResources().getString(R.string.content_not_equal), Toast.LENGTH_SHORT).show();
				else
					try {
						sendAttention(attentionId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			}
		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items means no menu entries appear.
		return true;
	}
	
	
	/**
	 * Without network only a toast is shown. Otherwise each field is encrypted with CryptoUtil
	 * before being added to the POST body, and the reply goes to a SendAttentionResponseHandler
	 * built on this activity.
	 */
	public void sendAttention(String attentionuid) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context))
			Toast.makeText(context, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("attention", CryptoUtil.encrypt(attentionuid));
			params.addBodyParameter("message", CryptoUtil.encrypt(messageEdit.getText().toString()));
			Log.d("Http", "userinfo.uid:"+userInfo.uid);
			Log.d("Http", "uid:"+userInfo.uid);
			Log.d("Http", "attention:"+attentionuid);
			HttpUtils request = new HttpUtils();
			Log.d("Http", "Response:http://app-server.example/api/attention/apply");
			request.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/attention/apply", params, new SendAttentionResponseHandler(this));
		}
	}
	
	/**
	 * Expects a JSON object with an integer "code" and a "msg". Code 10000 counts as success; any
	 * other code toasts msg, which shows as "null" when absent.
	 */
	public void handleResponse(String response) {
		JSONObject reponseJson = JSONObject.parseObject(response);
		int code = reponseJson.getIntValue("code");
		String msg = reponseJson.getString("msg");
		reponseJson.getString("data");
		if(code == 10000){
			if(turnMode ==1){
				Intent intent = new Intent(SendAttentionActivity.this,HomeContainerActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task, so the home screen
				// becomes its only entry and back cannot return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
	    }
		else
			Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
		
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
