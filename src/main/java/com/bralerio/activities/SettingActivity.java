/*
 * Settings screen that opens the account, privacy and feedback screens and handles logout. Logout
 * clears the "UserInfo" preferences, cancels the timers MomentService keeps for AppState.babyList,
 * and restarts the app at the login screen in a fresh task.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bralerio.R;
import com.bralerio.service.MomentService;
import com.bralerio.state.AppState;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends Activity {
	private Button backButton;
	private Button logoutButton;
	private RelativeLayout accountLayout;
	private RelativeLayout hideLayout;
	private RelativeLayout suggestLayout;
	Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		// The application context, not the activity, is passed to MomentService during logout,
		// since it is not tied to this screen's lifetime.
		appContext=this.getApplicationContext();
		bindViews();
	}
	
	public void bindViews(){
		backButton = (Button) findViewById(R.id.back_btn);
		logoutButton = (Button) findViewById(R.id.logout_btn);
		accountLayout = (RelativeLayout)findViewById(R.id.account_lay);
		hideLayout = (RelativeLayout)findViewById(R.id.hide_lay);
		suggestLayout = (RelativeLayout)findViewById(R.id.suggest_lay);
		
		backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
		logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		// clear removes every key in the "UserInfo" file, including the phone saved by the
        		// phone-change screen; commit finishes the write before the login screen starts.
        		SharedPreferences prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.clear();
            	editor.commit();
            	// Timers are cleared using the list AppState holds at the moment of logout, before
            	// the task is reset.
            	MomentService.clearBabyTimers(appContext, AppState.babyList);
            	
        		Intent intent = new Intent(SettingActivity.this, LoginIndexActivity.class);
        		// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
        		// Back from the login screen cannot return to a signed-in screen.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        		startActivity(intent);
        		finish();
            }
        });
		/*编辑资料*/
		accountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		// These screens are pushed on top of this one, so Back from them returns here.
        		Intent intent = new Intent(SettingActivity.this, AccountActivity.class);
        		startActivity(intent);
            }
        });
		/*隐私设置*/
		hideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		Intent intent = new Intent(SettingActivity.this, PrivacyActivity.class);
        		startActivity(intent);
            }
        });
		/*意见反馈*/
		suggestLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
        		Intent intent = new Intent(SettingActivity.this, SuggestionActivity.class);
        		startActivity(intent);
            }
        });
	}
	@Override
	public void onResume() {
		super.onResume();
        // Analytics session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }  
    @Override
    public void onPause() {
      super.onPause();
        MobclickAgent.onPause(this);
    }
    
}
