/*
 * A form screen for registering a new baby: nickname, gender from a bottom popup, birthday from a
 * three-wheel date popup, and optional height and weight. The add button checks nickname, gender
 * and birthday, then posts the fields, each passed through CryptoUtil.encrypt. On a success code
 * it shows a toast and requests the full baby list, which replaces AppState.babyList before the
 * screen closes. The date popup's done button runs the listener's scroll-finished step before
 * reading birthday, so the listener and the birthday/year/month/day strings work as a pair.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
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
import com.bralerio.wheelview.datepicker.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

//添加宝宝
public class AddBabyActivity extends Activity {
	private UserInfo userInfo;
	private Button backButton;
	private TextView addButton, genderText, birthdayText;
	private EditText nickEdit, heightEdit, weightEdit;
	private PopupWindow genderPopup, datePopup;
	/**
	 * Package-private, like the date strings below, so other classes in this package can reach
	 * them.
	 */
	WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * birthday stays empty until a date is confirmed, and the add button refuses to submit while
	 * it is empty.
	 */
	String birthday = "", yearText = "", monthText = "", dayText = "";
	/**
	 * "1" for boy, "2" for girl; empty until a choice is made in the gender popup.
	 */
	private String gender = "";
	/**
	 * Built at field initialisation with this activity, so it already exists when initDatePopup
	 * hands it to the wheels.
	 */
	private final AddBabyDatePickerListener dateListener = new AddBabyDatePickerListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addbaby);
		userInfo = MiscUtils.getUserInfo(getApplicationContext());
		backButton = (Button) findViewById(R.id.back_btn);
		addButton = (TextView) findViewById(R.id.addbaby_btn);
		nickEdit = (EditText) findViewById(R.id.nickedt);
		genderText = (TextView) findViewById(R.id.gender_tv);
		birthdayText = (TextView) findViewById(R.id.birth_tv);
		heightEdit = (EditText) findViewById(R.id.highedt);
		weightEdit = (EditText) findViewById(R.id.weightedt);
		MiscUtils.limitDecimalInput(heightEdit);
		MiscUtils.limitDecimalInput(weightEdit);
		// Both popups are built before the click listeners that show them are attached, so
		// genderPopup and datePopup are set by the time a row is tapped.
		initGenderPopup();
		initDatePopup();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gender_lay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the bottom of the root layout.
				genderPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.birthday_lay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order nickname, gender, birthday, and only the first missing
				// one is reported. Height and weight are not required.
				if (TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
					Toast.makeText(AddBabyActivity.this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(gender)) {
					Toast.makeText(AddBabyActivity.this, "请选择宝宝性别", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(birthday)) {
					Toast.makeText(AddBabyActivity.this, "请选择宝宝生日", Toast.LENGTH_SHORT).show();
				} else {
					// Any exception from addBaby is printed and swallowed, leaving the form as it
					// is.
					try {
						addBaby();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initGenderPopup() {
		View view = getLayoutInflater().inflate(R.layout.pop_gender, null);
		view.findViewById(R.id.boy_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets both the code later sent as babygender and the label shown on the form.
				gender = "1";
				genderText.setText("男");
				genderPopup.dismiss();
			}
		});
		view.findViewById(R.id.girl_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = "2";
				genderText.setText("女");
				genderPopup.dismiss();
			}
		});
		view.findViewById(R.id.gcancle_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				genderPopup.dismiss();
			}
		});
		// Focusable popup (last argument true); the transparent background together with
		// setOutsideTouchable lets a tap outside close it.
		genderPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		genderPopup.setBackgroundDrawable(new ColorDrawable(0));
		genderPopup.setOutsideTouchable(true);
	}

	private void initDatePopup() {
		LinearLayout view = MiscUtils.datePopupView(this);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		Calendar c = Calendar.getInstance();
		// The wheels start at today's date; Calendar.MONTH is zero-based, hence the +1.
		MiscUtils.initDateWheels(this, yearWheel, monthWheel, dayWheel, dateListener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		view.findViewById(R.id.areapop_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePopup.dismiss();
			}
		});
		view.findViewById(R.id.areapop_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forces the day wheel's scroll-finished step before birthday is read, so
				// confirming without scrolling still passes through the listener.
				dateListener.onScrollingFinished(dayWheel);
				birthdayText.setText(birthday);
				datePopup.dismiss();
			}
		});
		datePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datePopup.setBackgroundDrawable(new ColorDrawable(0));
		datePopup.setOutsideTouchable(true);
	}

	/** The day wheel holds the days of this month; a day past its end moves to the last. */
	void updateDays(int year, int month) {
		MiscUtils.updateDayWheel(this, dayWheel, year, month);
	}

	private void addBaby() throws Exception {
		// Without a network, only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Height and weight are sent untrimmed and may be empty strings.
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		params.addBodyParameter("nick", CryptoUtil.encrypt(nickEdit.getText().toString().trim()));
		params.addBodyParameter("babygender", CryptoUtil.encrypt(gender));
		params.addBodyParameter("birthyear", CryptoUtil.encrypt(yearText));
		params.addBodyParameter("birthmonth", CryptoUtil.encrypt(monthText));
		params.addBodyParameter("birthday", CryptoUtil.encrypt(dayText));
		params.addBodyParameter("height", CryptoUtil.encrypt(heightEdit.getText().toString()));
		params.addBodyParameter("weight", CryptoUtil.encrypt(weightEdit.getText().toString()));
		// The progress dialog opens before the asynchronous send.
		ProgressDialogHelper.showProgress(this);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://appserver.example/api/baby/add", params, new AddBabyHttpCallback(this));
	}

	void handleAddResponse(String result) throws Exception {
		JSONObject json = JSONObject.parseObject(result);
		// Only code 10000 counts as success; any other code shows the server's msg instead.
		if (json.getIntValue("code") == 10000) {
			Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			// After a successful add, a second request fetches the user's whole baby list so the
			// shared list can be rebuilt.
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://appserver.example/api/baby/get_babys", params, new AddBabyRequestCallback(this));
		} else {
			Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/** The refreshed baby list replaces AppState.babyList; then the screen closes. */
	void handleResponse(String result) {
		JSONObject json = JSONObject.parseObject(result);
		if (json.getIntValue("code") == 10000) {
			AppState.babyList.clear();
			AppState.babyList.addAll(JSON.parseArray(json.getString("data"), BabyInfo.class));
		}
		// finish runs even when the code is not 10000; in that case AppState.babyList is left
		// unchanged.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session start, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
