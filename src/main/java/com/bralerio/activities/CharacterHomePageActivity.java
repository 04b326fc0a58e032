/*
 * Runs one step of character creation, using the phone, password and userid extras from the
 * launching intent. One button opens a full-width popup at the bottom of the screen whose confirm
 * button starts PerfectInfoStartActivity; the other button goes straight to PerfectMyInfoActivity.
 * On creation, if AppState still marks a first launch and holds a cached attention path, it posts
 * that attention to the server again. CharacterHomePageCallback hands the reply to
 * handleSetAttentionResult, which clears the shared AppState fields on code 10000 so the
 * resubmission stops. The popup is built only in initPopupWindow, so that method must run before
 * showPopupWindow.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 创建角色流程
 * 
 */
public class CharacterHomePageActivity extends Activity
{

	private Button createOwnButton, attentFriendButton;
	String phone, userId;
	private String password;
	public Context context;
	PopupWindow popupWindow;

	private LinearLayout popupView;
	private Button add1Button, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_creatcharacter_homepage);
		// The application context outlives this activity; it is used for the network check and for
		// toasts.
		context = getApplicationContext();
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		// The key is lowercase "userid", and the same key is used when this id is passed on to the
		// next screens.
		userId = getIntent().getStringExtra("userid");

		initViews();
		// This builds the popup during onCreate, so it exists before any click can reach
		// showPopupWindow.
		initPopupWindow();

		// 如果关注缓存不为空且isFirstLaunch为真，再次提交关注
		if (AppState.isFirstLaunch && !TextUtils.isEmpty(AppState.cachePath))
		{
			try
			{
				// Failures from encryption or request setup are caught here, so onCreate still
				// finishes and the screen still shows.
				setAttention( AppState.cachePath);
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}
	}

	private void initViews()
	{
		createOwnButton = (Button) findViewById(R.id.creat_own_btn);
		attentFriendButton = (Button) findViewById(R.id.attent_friend_btn);

		createOwnButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 调用pop
				showPopupWindow();

			}
		});

		attentFriendButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(CharacterHomePageActivity.this, PerfectMyInfoActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("userid", userId);
				// The receiving screen reads this int extra under the key ACT_FLAG.
				intent.putExtra("ACT_FLAG", 2);
				startActivity(intent);

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	public void initPopupWindow()
	{
		// The window width in pixels makes the popup span the whole screen.
		int defaultWidth = getWindowManager().getDefaultDisplay().getWidth();
		// With this guard, repeat calls do nothing, so the popup and its listeners are created
		// only once.
		if (popupWindow == null)
		{
			popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_creatbaby, null);
			add1Button = (Button) popupView.findViewById(R.id.add1_btn);
			cancelButton = (Button) popupView.findViewById(R.id.cancle_btn);
			add1Button.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(CharacterHomePageActivity.this, PerfectInfoStartActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("userid", userId);
					startActivity(intent);
					// The popup is dismissed after the next screen is started, so it is not still
					// open when the user comes back.
					popupWindow.dismiss();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(popupView, defaultWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Setting a transparent background drawable lets outside touches and the back key
			// close the popup on older platform versions.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setAnimationStyle(R.style.popwin_anim_style);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);

		}
	}

	public void showPopupWindow()
	{

		// The popup is anchored to the root layout parentlay at bottom-right with no offset.
		// Because it is full width, it covers the bottom edge.
		popupWindow.showAtLocation((View) findViewById(R.id.parentlay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}
	
	public void setAttention( String attention) throws Exception {
		// When offline, only a toast is shown. The AppState cache is kept, so a later onCreate
		// with isFirstLaunch still set will try again.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(
					context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			// Every body value is encrypted with CryptoUtil. The group id comes from
			// AppState.photoPath.
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			requestParams.addBodyParameter("attention", CryptoUtil.encrypt(AppState.cachePath));
			requestParams.addBodyParameter("groupid", CryptoUtil.encrypt(AppState.photoPath));
			
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://service.example/api/attention/set");
			// The send is asynchronous; the reply reaches handleSetAttentionResult through the
			// callback that holds this activity.
			httpClient.send(HttpRequest.HttpMethod.POST,
					"http://service.example/api/attention/set", requestParams,
					new CharacterHomePageCallback(this));
		}
	}
	
	/**
	 * 处理关注返回的结果
	 * 
	 * @param json
	 */
	public void handleSetAttentionResult(String json) {
		
		// fastjson's getIntValue returns 0 when "code" is missing, so a reply without a code is
		// treated as not successful.
		JSONObject jsonObject = JSONObject.parseObject(json);
		int errorcode = jsonObject.getIntValue("code");
		String errormsg = jsonObject.getString("msg");
		String data = jsonObject.getString("data");
		
		// Only 10000 counts as success. Any other code leaves the cache and the flag as they are,
		// with no message.
		if (errorcode == 10000) {
			/*
			 * 请求成功
			 */
			// 清空缓存数据
			AppState.isFirstLaunch = false;
			// Clearing the path fields and the flag together means the check in onCreate no longer
			// matches on later launches.
			AppState.cachePath = null;
			AppState.uploadPath = null;
			AppState.photoPath = null;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Starts the analytics session; onPause ends it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
