/*
 * Collects a first baby's nickname, gender, birthday, height and weight and creates the baby on
 * the server. It then reloads the user's baby list into AppState.babyList and opens the home
 * screen as a fresh task. Gender comes from a popup, and the birthday from three date wheels
 * driven by wheelListener. The Next button checks nickname, gender and birthday before saveBaby
 * posts. handleSaveResponse then chains the list request, and handleInfoResponse ends the flow.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 完善宝宝信息：创建第一个宝宝，然后进入首页
 */
public class PerfectBabyInfoActivity extends Activity
{
	/**
	 * Both values come from the caller's extras. userId is sent as uid with each request.
	 */
	String phone, userId;
	private EditText nickEdit, heightEdit, weightEdit;
	private TextView genderText, birthdayText;
	private PopupWindow genderPopup, datePopup;
	WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * All empty until a date is picked. birthday is what Next checks and what the label shows,
	 * while the three parts are sent as separate fields.
	 */
	String birthday = "", selectedYear = "", selectedMonth = "", selectedDay = "";
	/**
	 * "1" means boy and "2" means girl. It stays empty until one is chosen, and while empty it
	 * blocks Next.
	 */
	private String gender = "";
	/**
	 * Built with this activity. The same instance is registered on the date wheels and is called
	 * again by the Done button.
	 */
	private final BabyBirthdayWheelListener wheelListener = new BabyBirthdayWheelListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfectbabyinfo);
		phone = getIntent().getStringExtra("phone");
		userId = getIntent().getStringExtra("userid");
		nickEdit = (EditText) findViewById(R.id.nickedt);
		genderText = (TextView) findViewById(R.id.gender_tv);
		birthdayText = (TextView) findViewById(R.id.birth_tv);
		heightEdit = (EditText) findViewById(R.id.highedt);
		weightEdit = (EditText) findViewById(R.id.weightedt);
		// Both fields are limited to decimal input by the helper. Their values are sent as typed,
		// without trimming.
		MiscUtils.limitDecimalInput(heightEdit);
		MiscUtils.limitDecimalInput(weightEdit);
		initGenderPopup();
		initDatePopup();
		findViewById(R.id.gender_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.birthday_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.next_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in order and stop at the first missing value, with one toast for
				// each. Height and weight are not checked.
				if (TextUtils.isEmpty(nickEdit.getText().toString().trim()))
					Toast.makeText(PerfectBabyInfoActivity.this, "请输入宝宝昵称", Toast.LENGTH_SHORT).show();
				else if (TextUtils.isEmpty(gender))
					Toast.makeText(PerfectBabyInfoActivity.this, "请选择宝宝性别", Toast.LENGTH_SHORT).show();
				else if (TextUtils.isEmpty(birthday))
					Toast.makeText(PerfectBabyInfoActivity.this, "请选择宝宝生日", Toast.LENGTH_SHORT).show();
				else
				{
					try {
						saveBaby();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initGenderPopup()
	{
		View view = getLayoutInflater().inflate(R.layout.pop_gender, null);
		view.findViewById(R.id.boy_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gender = "1";
				genderText.setText("男");
				genderPopup.dismiss();
			}
		});
		view.findViewById(R.id.girl_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				gender = "2";
				genderText.setText("女");
				genderPopup.dismiss();
			}
		});
		view.findViewById(R.id.gcancle_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
			}
		});
		genderPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		genderPopup.setBackgroundDrawable(new ColorDrawable(0));
		// Touching outside closes the popup without choosing, so gender stays as it was.
		genderPopup.setOutsideTouchable(true);
	}

	private void initDatePopup()
	{
		LinearLayout view = MiscUtils.datePopupView(this);
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		Calendar c = Calendar.getInstance();
		// The wheels start at today's date. Calendar.MONTH counts from 0, hence the +1; for
		// example, March gives 3.
		MiscUtils.initDateWheels(this, yearWheel, monthWheel, dayWheel, wheelListener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
		view.findViewById(R.id.areapop_cancle).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePopup.dismiss();
			}
		});
		view.findViewById(R.id.areapop_done).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The day wheel's scroll-finished handler is called directly before birthday is
				// read. This way the label shows whatever that call leaves in birthday, even if no
				// scroll ever ended.
				wheelListener.onScrollingFinished(dayWheel);
				birthdayText.setText(birthday);
				datePopup.dismiss();
			}
		});
		datePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datePopup.setBackgroundDrawable(new ColorDrawable(0));
		datePopup.setOutsideTouchable(true);
	}

	/** 日轮显示当月的天数 */
	void updateDays(int year, int month)
	{
		// Hands this activity's day wheel, together with the given year and month, to the shared
		// helper.
		MiscUtils.updateDayWheel(this, dayWheel, year, month);
	}

	public void saveBaby() throws Exception
	{
		// Without a network only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(userId));
		params.addBodyParameter("nick", CryptoUtil.encrypt(nickEdit.getText().toString().trim()));
		params.addBodyParameter("babygender", CryptoUtil.encrypt(gender));
		params.addBodyParameter("birthyear", CryptoUtil.encrypt(selectedYear));
		params.addBodyParameter("birthmonth", CryptoUtil.encrypt(selectedMonth));
		params.addBodyParameter("birthday", CryptoUtil.encrypt(selectedDay));
		params.addBodyParameter("height", CryptoUtil.encrypt(heightEdit.getText().toString()));
		params.addBodyParameter("weight", CryptoUtil.encrypt(weightEdit.getText().toString()));
		ProgressDialogHelper.showProgress(this);
		// The reply reaches handleSaveResponse through PerfectBabySaveHttpCallback.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://appserver.example/api/baby/add", params, new PerfectBabySaveHttpCallback(this));
	}

	public void handleSaveResponse(String result) throws Exception
	{
		JSONObject json = JSONObject.parseObject(result);
		// On success, the baby list for the same uid is requested at once with a new progress
		// dialog. On failure, the server's msg is shown and the user stays on this screen.
		if (json.getIntValue("code") == 10000)
		{
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userId));
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://appserver.example/api/baby/get_babys", params, new PerfectBabyInfoHttpCallback(this));
		}
		else
		{
			Toast.makeText(this, "" + json.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/** 宝宝列表存入缓存后进入首页 */
	public void handleInfoResponse(String result)
	{
		JSONObject json = JSONObject.parseObject(result);
		if (json.getIntValue("code") == 10000)
		{
			// The cache is cleared and then refilled so it holds only the server list. On a
			// non-success code it is left as it was.
			AppState.babyList.clear();
			AppState.babyList.addAll(JSON.parseArray(json.getString("data"), BabyInfo.class));
		}
		// Home opens whether or not the list request succeeded. The flags start a new task and
		// clear the old one, so back doesn't return to the setup screens.
		Intent intent = new Intent(this, HomeContainerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
