/*
 * Shows one baby's profile, received as the "babyinfo" extra, and sends each change to the server
 * straight away. Gender and birthday come from bottom popups and go to updateBabyInfo. Nickname,
 * height and weight open EditBabyInfoActivity with request codes 8, 9 and 10 and return through
 * onActivityResult. Codes 11 and 12 bring a photo that goes through uploadHead and then
 * updateBabyInfo. On start it shows the passed copy, then reloads the baby from the server.
 * showInfo also writes the current babyInfo into the matching entries of AppState.babyList, so the
 * shared list follows every local change.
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
import android.widget.ImageView;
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
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

/**
 * 宝宝信息：头像、昵称、性别、生日、出生身高体重、装备
 */
public class BabyInfoActivity extends Activity
{
	/**
	 * Edits change its fields in place; a server load replaces the whole object.
	 */
	BabyInfo babyInfo;
	private UserInfo userInfo;
	private ImageView headImage;
	private TextView nickText, genderText, birthdayText, heightText, weightText;
	/**
	 * photoPopup comes from MiscUtils; genderPopup and datePopup are built in initPopups.
	 */
	private PopupWindow photoPopup, genderPopup, datePopup;
	WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * The done button copies selectedYear, selectedMonth and selectedDay into babyInfo after
	 * running the listener's scroll-finished step.
	 */
	String selectedDate = "", selectedYear = "", selectedMonth = "", selectedDay = "";
	private final BabyInfoDateChangeListener dateListener = new BabyInfoDateChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_babyinfo);
		userInfo = MiscUtils.getUserInfo(getApplicationContext());
		// Nearly every method here reads babyInfo's fields, so the caller has to pass this extra.
		babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyinfo");
		headImage = (ImageView) findViewById(R.id.babyhead);
		nickText = (TextView) findViewById(R.id.nick_tv);
		genderText = (TextView) findViewById(R.id.gender_tv);
		birthdayText = (TextView) findViewById(R.id.birthday_tv);
		heightText = (TextView) findViewById(R.id.high_tv);
		weightText = (TextView) findViewById(R.id.weight_tv);
		// Must run after babyInfo is read, because the date wheels start from its birth date.
		initPopups();
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.photolay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				photoPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM, 0, 0);
			}
		});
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
		// Each row's code is sent as "editcode" and also used as the request code, so
		// onActivityResult can tell which field came back.
		findViewById(R.id.nick_lay).setOnClickListener(new EditClick(8));
		findViewById(R.id.height_lay).setOnClickListener(new EditClick(9));
		findViewById(R.id.weight_lay).setOnClickListener(new EditClick(10));
		findViewById(R.id.equip_lay).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(BabyInfoActivity.this, EquipmentActivity.class);
				// Only the baby id is passed on to the equipment screen.
				intent.putExtra("babyid", babyInfo.babyid);
				startActivity(intent);
			}
		});
		// Shows the passed copy first, so the fields are filled while loadBabyInfo waits for the
		// server.
		showInfo();
		try {
			loadBabyInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 昵称 8、身高 9、体重 10 在 EditBabyInfoActivity 中编辑 */
	class EditClick implements OnClickListener
	{
		final int editCode;

		EditClick(int editCode)
		{
			this.editCode = editCode;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(BabyInfoActivity.this, EditBabyInfoActivity.class);
			intent.putExtra("babyinfo", babyInfo);
			intent.putExtra("editcode", editCode);
			// Started for a result, so onActivityResult receives the edited value under this same
			// code.
			startActivityForResult(intent, editCode);
		}
	}

	private void initPopups()
	{
		photoPopup = MiscUtils.photoPopup(this);

		View genderView = getLayoutInflater().inflate(R.layout.pop_gender, null);
		genderView.findViewById(R.id.boy_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The new gender is set on babyInfo and sent at once; the label changes only when
				// handleUpdateResult calls showInfo.
				genderPopup.dismiss();
				babyInfo.babygender = "1";
				updateBabyInfo();
			}
		});
		genderView.findViewById(R.id.girl_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
				babyInfo.babygender = "2";
				updateBabyInfo();
			}
		});
		genderView.findViewById(R.id.gcancle_btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				genderPopup.dismiss();
			}
		});
		genderPopup = new PopupWindow(genderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		genderPopup.setBackgroundDrawable(new ColorDrawable(0));

		LinearLayout dateView = MiscUtils.datePopupView(this);
		yearWheel = (WheelView) dateView.findViewById(R.id.year);
		monthWheel = (WheelView) dateView.findViewById(R.id.month);
		dayWheel = (WheelView) dateView.findViewById(R.id.day);
		Calendar c = Calendar.getInstance();
		// Defaults to today. Each parse that fails on a null or non-numeric field ends the block
		// and keeps the remaining defaults; for example, year "2020" with an empty month gives
		// 2020 with today's month and day.
		int year = c.get(Calendar.YEAR), month = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DATE);
		try {
			year = Integer.parseInt(babyInfo.birthyear);
			month = Integer.parseInt(babyInfo.birthmonth);
			day = Integer.parseInt(babyInfo.birthday);
		} catch (Exception e) {
		}
		MiscUtils.initDateWheels(this, yearWheel, monthWheel, dayWheel, dateListener, year, month, day);
		dateView.findViewById(R.id.areapop_cancle).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePopup.dismiss();
			}
		});
		dateView.findViewById(R.id.areapop_done).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePopup.dismiss();
				// Dismisses the popup, runs the scroll-finished step for the day wheel, then
				// copies the selected parts into babyInfo and saves them.
				dateListener.onScrollingFinished(dayWheel);
				babyInfo.birthyear = selectedYear;
				babyInfo.birthmonth = selectedMonth;
				babyInfo.birthday = selectedDay;
				updateBabyInfo();
			}
		});
		datePopup = new PopupWindow(dateView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datePopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	/** 日轮显示当月的天数 */
	void updateDayWheel(int year, int month)
	{
		MiscUtils.updateDayWheel(this, dayWheel, year, month);
	}

	void showInfo()
	{
		// A null head is replaced with an empty string before loading.
		ImageLoadHelper.loadImage(babyInfo.head == null ? "" : babyInfo.head, headImage);
		nickText.setText(babyInfo.nick);
		// "1" shows as boy, "2" as girl, anything else as blank.
		genderText.setText("1".equals(babyInfo.babygender) ? "男" : "2".equals(babyInfo.babygender) ? "女" : "");
		// The birth year alone decides whether a date is shown; the parts are joined with hyphens,
		// so 2020, 3, 7 gives "2020-3-7".
		birthdayText.setText(TextUtils.isEmpty(babyInfo.birthyear) ? "" : babyInfo.birthyear + "-" + babyInfo.birthmonth + "-" + babyInfo.birthday);
		heightText.setText(TextUtils.isEmpty(babyInfo.height) ? "" : babyInfo.height + "cm");
		weightText.setText(TextUtils.isEmpty(babyInfo.weight) ? "" : babyInfo.weight + "kg");
		// Every entry with the same babyid is replaced by this object, so the shared list reflects
		// local edits even before the server confirms them.
		for (int i = 0; i < AppState.babyList.size(); i++)
			if (babyInfo.babyid.equals(AppState.babyList.get(i).babyid))
				AppState.babyList.set(i, babyInfo);
	}

	public void loadBabyInfo() throws Exception
	{
		// Without a network, only a toast appears and the passed copy stays on screen.
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			requestParams.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/baby/get_babyinfo", requestParams, new BabyInfoLoadCallback(this));
		}
	}

	public void handleLoadResult(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			// Replaces the whole object with the server's copy; showInfo then displays it and
			// pushes it into AppState.babyList.
			babyInfo = JSON.parseObject(jsonObject.getString("data"), BabyInfo.class);
			showInfo();
		}
		else
		{
			// "" + turns a missing msg into the text "null" instead of passing null.
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/** 头像经 /api/upload/ 上传，返回的地址再随宝宝信息保存 */
	public void uploadHead(File file) throws Exception
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("id", CryptoUtil.encrypt(babyInfo.babyid));
			requestParams.addBodyParameter("type", CryptoUtil.encrypt("baby"));
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			// The image file is added as the myFile part, without encryption, next to the
			// encrypted text fields.
			requestParams.addBodyParameter("myFile", file);
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/upload/", requestParams, new BabyInfoUploadCallback(this));
		}
	}

	public void handleUploadResult(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			// The returned url becomes both head and pic, and the profile update then saves it.
			babyInfo.head = jsonObject.getJSONObject("data").getString("url");
			babyInfo.pic = babyInfo.head;
			updateBabyInfo();
		}
		else
		{
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends only gender, birth date and head; nickname, height and weight are not part of this
	 * request.
	 */
	void updateBabyInfo()
	{
		if (!NetworkUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		// Any exception while building or sending is printed and swallowed, and no request goes
		// out.
		try {
			com.lidroid.xutils.http.RequestParams requestParams = new com.lidroid.xutils.http.RequestParams();
			requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			requestParams.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			requestParams.addBodyParameter("babygender", CryptoUtil.encrypt(babyInfo.babygender));
			requestParams.addBodyParameter("birthyear", CryptoUtil.encrypt(babyInfo.birthyear));
			requestParams.addBodyParameter("birthmonth", CryptoUtil.encrypt(babyInfo.birthmonth));
			requestParams.addBodyParameter("birthday", CryptoUtil.encrypt(babyInfo.birthday));
			requestParams.addBodyParameter("head", CryptoUtil.encrypt(babyInfo.head));
			ProgressDialogHelper.showProgress(this);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://service.example/api/baby/update_babyinfo", requestParams, new BabyInfoUpdateCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleUpdateResult(String json)
	{
		JSONObject jsonObject = JSONObject.parseObject(json);
		if (jsonObject.getIntValue("code") == 10000)
		{
			// On success the server's data field is shown as the toast, then the screen is redrawn
			// from babyInfo.
			Toast.makeText(this, "" + jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
			showInfo();
		}
		else
		{
			Toast.makeText(this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave babyInfo untouched.
		if (resultCode != RESULT_OK)
			return;
		try {
			// Codes 8 to 10 only copy the returned value into babyInfo; updateBabyInfo is not
			// called for them.
			if (requestCode == 8)
				babyInfo.nick = data.getStringExtra("nick");
			if (requestCode == 9)
				babyInfo.height = data.getStringExtra("height");
			if (requestCode == 10)
				babyInfo.weight = data.getStringExtra("weight");
			// Codes 11 and 12 start an upload; the new head appears only after both the upload and
			// the update succeed.
			if (requestCode == 11)
				uploadHead(new File(AppState.photoTempFile));
			if (requestCode == 12)
				uploadHead(MiscUtils.savePickedPhoto(this, data.getData()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs for every OK result, even if a branch above threw.
		showInfo();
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
