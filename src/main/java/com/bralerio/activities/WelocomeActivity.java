/*
 * Splash screen that shows the logo layout and, on each resume, schedules WelcomeTimerTask for one
 * second later. openNextScreen stores the mid view's height and the display width in AppState. It
 * then opens HomeContainerActivity with a UserInfo rebuilt from the UserInfo preferences when
 * islogin is set, or LoginIndexActivity otherwise. Finally it finishes, so back does not return
 * here. Resume and pause are reported to MobclickAgent as a pair.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.bralerio.R;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class WelocomeActivity extends Activity {

	private SharedPreferences preferences;

	private View midView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.logo);
		preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		midView = this.findViewById(R.id.mid_view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// A new Timer is created on every resume, so coming back to this screen schedules the task
		// again.
		new Timer().schedule(new WelcomeTimerTask(this), 1000);
	}
	
	final void openNextScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// A view's height is 0 until its first layout pass, so this value is only meaningful when
		// the call comes after layout.
		AppState.tabIndex = midView.getHeight();
		AppState.pageIndex = getWindowManager().getDefaultDisplay().getWidth();
		
		// Each field falls back to an empty string when its key is absent, so islogin true with
		// missing keys still opens the home screen with empty fields.
		if(Boolean.valueOf(preferences.getBoolean("islogin", false))){
			UserInfo userInfo = new UserInfo();
			userInfo.uid = preferences.getString("uid", "");
			userInfo.uname = preferences.getString("uname", "");
			userInfo.unick = preferences.getString("unick", "");
			userInfo.phone = preferences.getString("phone", "");
			userInfo.email = preferences.getString("email", "");
			userInfo.gender = preferences.getString("gender", "");
			userInfo.picid = preferences.getString("picid", "");
			userInfo.ip = preferences.getString("ip", "");
			userInfo.province = preferences.getString("province", "");
		    userInfo.city = preferences.getString("city", "");
		    userInfo.sign = preferences.getString("sign", "");
		    userInfo.is_mutual = preferences.getString("is_mutual", "");
		    userInfo.lastvisit = preferences.getString("lastvisit", "");
		    userInfo.head = preferences.getString("head", "");
		    
			Intent homeIntent = new Intent(this, HomeContainerActivity.class);
			homeIntent.putExtra("userinfo", userInfo);
			startActivity(homeIntent);
		}else{ 
			startActivity(new Intent(this, LoginIndexActivity.class));
		}
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
