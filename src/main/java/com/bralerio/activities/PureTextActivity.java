/*
 * Posts a text-only moment for the selected baby, with no photos, title or milestone. The send
 * button hides the keyboard, rejects an empty message and calls submitText, which encrypts each
 * form field and posts it. onSubmitResponse handles the server's reply and closes the screen on
 * success.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

public class PureTextActivity extends Activity {
	// UI控件
	EditText contentEdit;
	// Context关于活动的上下文
	private Context context;

	private Button backButton;
	private Button sendButton;
	// Bean变量
	private UserInfo userInfo;
	/**
	 * Taken from AppState.selectedBaby at creation; its babyid is sent with the post.
	 */
	private BabyInfo babyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_puretext);
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		babyInfo = AppState.selectedBaby;
		initViews();
	}

	public void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		sendButton = (Button) findViewById(R.id.send_btn);
		contentEdit = (EditText) findViewById(R.id.medit);// 发布文本

		backButton.setOnClickListener(new View.OnClickListener() {// 返回键监听
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		sendButton.setOnClickListener(new View.OnClickListener() {// 发布键监听
					@Override
					public void onClick(View v) {
						// 点击发布 隐藏键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								contentEdit.getWindowToken(), 0);
						// Only a zero-length message is rejected; text made only of spaces passes
						// and is sent.
						if (TextUtils.isEmpty(contentEdit.getText().toString())) {
							Toast.makeText(
									PureTextActivity.this,
									getResources().getString(R.string.no_content),
									Toast.LENGTH_SHORT).show();
						} else {
							// Exceptions from submitText are printed and otherwise swallowed, so
							// the user sees no message for them.
							try {
								submitText();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/* 瞬间提交 */
	public void submitText() throws Exception {
		// With no network only a toast is shown and nothing is sent.
		if (NetworkUtils.isNetworkAvailable(PureTextActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			// Fixed values mark this as a plain text moment: is_mark "0", an empty title, and mid
			// set to the JSON serialization of an empty string instead of a comma list of ids.
			params.addBodyParameter("is_mark", CryptoUtil.encrypt("0"));
			params.addBodyParameter("title", CryptoUtil.encrypt(""));
			params.addBodyParameter("message",
					CryptoUtil.encrypt(contentEdit.getText().toString()));
			params.addBodyParameter("mid", CryptoUtil.encrypt(JSON.toJSONString("")));
			ProgressDialogHelper.showProgress(PureTextActivity.this);
			HttpUtils client = new HttpUtils();
			String url = "http://api.example/api/moment/add";
			Log.d("Http", "Response:" + url);
			// The reply is handed to a callback object holding this activity.
			client.send(HttpRequest.HttpMethod.POST, url, params,
					new PureTextCallback(this));
		} else {
			Toast.makeText(PureTextActivity.this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 瞬间提交回调函数 */
	public void onSubmitResponse(String response) {
		// Code 10000 is the only success case: it shows a toast and finishes. Any other code shows
		// the server's msg and leaves the text in place for another try.
		JSONObject object = JSONObject.parseObject(response);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		if (code == 10000) {
			Toast.makeText(PureTextActivity.this, "瞬间发布成功", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			Toast.makeText(PureTextActivity.this, "" + msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to MobclickAgent so this screen's visits are counted in
		// analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
