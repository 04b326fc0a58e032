/*
 * Shows the signed-in user's nickname and phone, and lets the user change either one or log out.
 * The user record is read once in onCreate. Tapping a row starts an editor screen for a result:
 * request 1005 for the nickname and 1010 for the phone. onActivityResult copies the returned value
 * into the in-memory userInfo and redraws both text views. Logout empties the "UserInfo"
 * preferences and restarts at LoginIndexActivity in a fresh task.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.util.MiscUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends Activity {

	/**
	 * Lives for this screen only; onActivityResult changes this object and the views, and nothing
	 * in this class writes it back to storage.
	 */
	UserInfo userInfo ;
	public Context context ;
	private TextView nickTv , phoneTv;
	private Button backBtn , logoutBtn ;
	private RelativeLayout nickLay , phoneLay ;
	private int pendingCode = -1 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// Must be loaded before initViews, because initViews calls showUserInfo, which reads its
		// fields.
		userInfo = MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_acount);
		initViews();
	}
	
	public void initViews() {
		backBtn = (Button) findViewById(R.id.back_btn);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		nickLay = (RelativeLayout) findViewById(R.id.nick_lay);
		phoneLay = (RelativeLayout) findViewById(R.id.phone_lay);
		nickTv = (TextView) findViewById(R.id.nick_tv);
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		showUserInfo();
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		logoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(
						"UserInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				// commit writes synchronously, so the preferences are already empty when the login
				// screen is started on the next lines.
				editor.clear();
				editor.commit();
				Intent intent = new Intent(AccountActivity.this, LoginIndexActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
				// from the login screen cannot return to signed-in screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		nickLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AccountActivity.this,EditInfoActivity.class);
				intent.putExtra("userinfo", userInfo);
				intent.putExtra("editcode", 1);
				// The request code 1005 is matched in onActivityResult, which then reads the
				// "nick" extra from the reply.
				startActivityForResult(intent, 1005);
			}
		});
		phoneLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,SetNewPhonenum.class);
				// The request code 1010 is matched in onActivityResult, which then reads the
				// "newphone" extra from the reply.
				startActivityForResult(intent, 1010);
			}
		});
	}
	
	private void showUserInfo(){
		nickTv.setText(userInfo.unick);
		phoneTv.setText(userInfo.phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled editor leaves the old values shown; the reply intent is read only for
		// RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1005:
				userInfo.unick = data.getStringExtra("nick");
				showUserInfo();
				break;
			case 1010:
				userInfo.phone = data.getStringExtra("newphone");
				showUserInfo();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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
