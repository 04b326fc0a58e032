/*
 * Lets the signed-in user search other users by a typed term and opens a results screen. onCreate
 * loads the current user through MiscUtils.getUserInfo and prepares an empty results list. The
 * next button calls searchUsers only when the field is non-empty. searchUsers posts the user's uid
 * and the term. handleSearchResponse turns the data array of a code 10000 reply into UserInfo
 * objects and passes them to SearchAttentionResultActivity.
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchAttentionActivity
 */
public class SearchAttentionActivity extends Activity {
	private Button backBtn;
	private Button nextBtn;
	EditText searchEdt;
	/**
	 * Read once in onCreate, and its uid is sent with every search.
	 */
	private UserInfo currentUser;
    /**
     * One list is reused for every search. It is cleared before each successful reply's users are
     * added, so results from two searches never mix.
     */
    private List<UserInfo> results;
    public Context appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_attentionsearch);
		appContext=getApplicationContext();
		currentUser=MiscUtils.getUserInfo(appContext);
        results = new ArrayList<UserInfo>();
		initViews();
	}

	private void initViews() {
		backBtn = (Button) findViewById(R.id.back_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		searchEdt=(EditText)findViewById(R.id.seach_edt);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty term does nothing and shows no message, while a term of only spaces
				// still counts as non-empty.
				if (!TextUtils.isEmpty(searchEdt.getText().toString())) {
					try {
						searchUsers();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public void searchUsers() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(appContext)) {
			// The network check and the toast use the application context, not the activity.
			Toast.makeText(appContext,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			params.addBodyParameter("search", CryptoUtil.encrypt(searchEdt.getText().toString()));
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:http://app-server.example/api/user/search");
			// The send is asynchronous, and the reply goes to a SearchAttentionResponseHandler
			// built with this activity.
			client.send(HttpRequest.HttpMethod.POST, "http://app-server.example/api/user/search", params, new SearchAttentionResponseHandler(SearchAttentionActivity.this));
		}
	}
	public void handleSearchResponse(String json){
		JSONObject jo = JSONObject.parseObject(json);
        int code = jo.getIntValue("code");
		String message= jo.getString("msg");
		// Read as raw text so it can be parsed below as an array of UserInfo.
		String dataStr=jo.getString("data");
		if (code == 10000) {
            results.clear();
            // When parseArray yields null, the list stays empty and the results screen still opens
            // with no rows.
            ArrayList<UserInfo> arrlist=(ArrayList<UserInfo>) JSON.parseArray(dataStr, UserInfo.class);
            if (arrlist!=null) {
                results.addAll(arrlist);
            }
			Intent intent=new Intent(SearchAttentionActivity.this, SearchAttentionResultActivity.class);
            // The list travels as a Serializable extra, with ifturn set to 1.
            intent.putExtra("friendslist", (Serializable)results);
            intent.putExtra("ifturn", 1);
			startActivity(intent);
		} else {
			// Any code other than 10000 shows msg and opens nothing.
			Toast.makeText(appContext, "" + message, Toast.LENGTH_SHORT).show();
		}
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
