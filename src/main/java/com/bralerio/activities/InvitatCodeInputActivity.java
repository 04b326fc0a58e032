/*
 * First step of joining by invitation code without an account. The next button checks that the
 * code is non-empty, then posts it, encrypted with CryptoUtil, to the no-uid code endpoint with an
 * InvitatCodeInputRequestCallback. handleResponse reads the JSON reply. On code 10000 it stores
 * the returned uid, group and group id in AppState and passes them as extras to
 * InvitatCodeConnectActivity; otherwise it shows the server's msg.
 */
package com.bralerio.activities;

import android.app.Activity;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 输入邀请码
 */
public class InvitatCodeInputActivity extends Activity {


	private Button backButton;
	private Button nextButton;
	private EditText codeInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invitatcodeinput);
		
		bindViews();
	}
	
	private void bindViews(){
		backButton = (Button) findViewById(R.id.back_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		codeInput = (EditText) findViewById(R.id.invitat_code);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				InvitatCodeInputActivity.this.finish();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(validateInput()){
					try {
						submitCode();
					} catch (Exception e) {
						// Any exception from encrypting or sending is only printed.
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public boolean validateInput(){
		// Only a completely empty field is rejected; spaces alone pass and are sent.
		if(TextUtils.isEmpty(codeInput.getText().toString())){
			Toast.makeText(this, getResources().getString(R.string.invitcode_not_equal), 
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public void submitCode() throws Exception{
		// With no network it shows a toast and sends no request.
		if (!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this,getResources().getString(R.string.net_not_ailable) , Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", CryptoUtil.encrypt(codeInput.getText().toString()));

		HttpUtils client = new HttpUtils();
		Log.d("Http", "Response:http://service.example/api/attention/nouidscode");
		client.send(HttpRequest.HttpMethod.POST,
				"http://service.example/api/attention/nouidscode", params,
				new InvitatCodeInputRequestCallback(InvitatCodeInputActivity.this));
		
	}
	
	public void handleResponse(String response){
		JSONObject obj = JSONObject.parseObject(response);
		// getIntValue gives 0 for a missing code, so such a reply takes the error branch.
		int status = obj.getIntValue("code");
		String msg = obj.getString("msg");
		String data = obj.getString("data");

		if(status == 10000){
			// On success, data must be a JSON object string holding uid, group and groupid.
			JSONObject resp = JSONObject.parseObject(data);
			String uid = resp.getString("uid");
			String group = resp.getString("group");
			String groupId = resp.getString("groupid");
			// isFirstLaunch is set, and the three values are kept in AppState as well as in the
			// extras below.
			AppState.isFirstLaunch = true;
			AppState.cachePath = uid;
			AppState.uploadPath = group;
			AppState.photoPath = groupId;
			Intent intent = new Intent(this, InvitatCodeConnectActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("group", group);
			intent.putExtra("groupid", groupId);
			// This screen is not finished, so back from the next screen returns to code entry.
			startActivity(intent);
		}else{
			// A missing msg shows as "null".
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added, so the menu has no entries.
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
