/*
 * Lets the user search for other users and open the invite-code screens. A search button click
 * with non-empty text calls searchUser, which checks connectivity, encrypts the uid and the search
 * text, and POSTs them with an AddFriendsResponseHandler bound to this activity.
 * handleSearchResult parses the JSON reply and, on code 10000, opens SearchAttentionResultActivity
 * with the matched users. An AddFriendsTextWatcher also receives this activity. clearBtn starts
 * hidden, and its click empties the field and hides it again.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends Activity {

	public Context context;
	private Button backBtn, searchBtn ;
	Button clearBtn ;
	private UserInfo userInfo;
	/**
	 * Reused across searches: each successful reply clears and refills it before it is passed on
	 * as an extra.
	 */
	private List<UserInfo> userList;
	private RelativeLayout shareCodeLay , inputCodeLay;
	EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfriends);
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		userList = new ArrayList<UserInfo>();
		initViews();
	}

	public void initViews() {
		backBtn = (Button) findViewById(R.id.back_btn);
		searchBtn = (Button) findViewById(R.id.search_btn);
		clearBtn = (Button) findViewById(R.id.clear_btn);
		searchEdit = (EditText) findViewById(R.id.serchedt);
		shareCodeLay = (RelativeLayout) findViewById(R.id.scyqm_lay);
		inputCodeLay = (RelativeLayout) findViewById(R.id.inputyqm_lay);
		clearBtn.setVisibility(View.GONE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearBtn.setVisibility(View.GONE);
				searchEdit.setText("");
			}
		});
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text never reaches the network; any exception from searchUser, for example
				// from encryption, is only printed, and the screen stays unchanged.
				if (!TextUtils.isEmpty(searchEdit.getText().toString()))
					try {
						searchUser();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
		shareCodeLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFriendsActivity.this ,CreatYqmActivity.class);
				startActivity(intent);
			}
		});
		inputCodeLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFriendsActivity.this ,InputYqmActivity.class);
				startActivity(intent);
			}
		});
		searchEdit.addTextChangedListener(new AddFriendsTextWatcher(this));
	}

	public void searchUser() throws Exception {
		// When offline, only a toast is shown and no request is built.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(
					context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// Each value is encrypted separately before being added as a POST body parameter.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("search",CryptoUtil.encrypt(searchEdit.getText().toString()));
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http","Response:http://app-server.example/api/user/search");
			// The request runs asynchronously, and its outcome goes to the
			// AddFriendsResponseHandler, which holds this activity.
			httpClient.send(HttpRequest.HttpMethod.POST,
					"http://app-server.example/api/user/search", params,
					new AddFriendsResponseHandler(this));
		}
	}
	
	/**
	 * Expects a JSON object with code, msg and data, where data is the text of a JSON array of
	 * UserInfo objects.
	 */
	public void handleSearchResult(String t){
		JSONObject jObject = JSONObject.parseObject(t);
		int code = jObject.getIntValue("code");
		String msg = jObject.getString("msg");
		String data = jObject.getString("data");
		// Only 10000 counts as success; any other code shows the server's msg, and ""+msg turns a
		// null msg into "null".
		if (code == 10000) {
				userList.clear();
				List<UserInfo> tempList = (ArrayList<UserInfo>) JSON.parseArray(data, UserInfo.class);
				// The null check means a missing data array still opens the result screen, with an
				// empty list.
				if (tempList != null)
					userList.addAll(tempList);
				Intent intent = new Intent(AddFriendsActivity.this,SearchAttentionResultActivity.class);
				// userList is an ArrayList, so the cast to Serializable holds, and the list is
				// sent as a serializable extra.
				intent.putExtra("friendslist", (Serializable) userList);
				startActivity(intent);
		} else {
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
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
