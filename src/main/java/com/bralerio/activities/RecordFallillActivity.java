/*
 * Records an illness entry for one baby, whose id, name and head image URL arrive as intent
 * extras. The user picks a start time in a bottom popup of day, hour and minute wheels, and a
 * day-count label in a second wheel popup. The disease name comes from SelectDiseaseTypeActivity,
 * which opens only after the disease list has been fetched from the server. Saving posts every
 * value, each passed through CryptoUtil.encrypt, to the record endpoint. handleRecordResponse
 * turns a success reply into per-day DbRecordBean rows that replace matching local rows before the
 * screen closes.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.DbRecordBean;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.DateUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.adapters.ArrayWheelAdapter;
import com.bralerio.wheelview.datepicker.adapters.DayWheelAdapter;
import com.bralerio.wheelview.datepicker.adapters.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Selection state lives in fields that the popups, click handlers and submit path all share:
 * startTimestamp in seconds, selectedDay, and the text of diseaseView.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(9)
public class RecordFallillActivity extends Activity {

	final public String sleepTimerAction = "com.bralerio.SleepTimerServiceAction";

	private Button backButton, saveButton;
	private RelativeLayout startLayout;
	TextView startTimeView;

	TextView breedView, diseaseView;

	private RelativeLayout pinzLayout, diseaseLayout;

	/**
	 * Tells the date popup's done button which value to update. The start-time row sets 0, which
	 * is the only value the done handler acts on.
	 */
	int mode = 0;
	Context appContext;

	private int hour;

	private int minute;

	private int dayOfYear;
	
	private TextView amountView;

	private CircleImageView babyHead;
	
	private TextView titleView;

	/**
	 * These defaults are overwritten in onCreate by getStringExtra, which returns null for an
	 * absent extra. A null name then shows as "null" in the title.
	 */
	private String babyId = "";

	private String babyName = "";

	private String headUrl = "";

	private UserInfo userInfo;

	LayoutInflater inflater = null;

	private int defaultYear = 1996;

	private int initialIndex = 0;

	private int initialStep = 1;

	WheelView minuteWheel;

	WheelView hourWheel;

	WheelView dayWheel;

	/**
	 * Pending start time in timeFormat's pattern. The done button parses it into startTimestamp,
	 * so every value written here must match "yyyy年MM月dd日 HH:mm".
	 */
	String timeText = "";

	PopupWindow datePopup;

	/**
	 * Date part of timeText with a trailing space. The quick-hour buttons append a fixed "HH:mm"
	 * to it, so they keep this date whatever the day wheel shows.
	 */
	String datePrefix = "";

	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	/**
	 * Start time in whole seconds since the epoch, the unit sent in the startime parameter.
	 */
	long startTimestamp = 0;

	/**
	 * Sent as class_id, stamped on every saved row, and used in the delete filter of saveRecords.
	 */
	private String classId = "8";

	 Calendar calendar;
	 int year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		babyId = getIntent().getStringExtra("babyId");

		babyName = getIntent().getStringExtra("babyName");

		headUrl = getIntent().getStringExtra("head");

		appContext = getApplicationContext();

		userInfo = MiscUtils.getUserInfo(appContext);

		setContentView(R.layout.act_recordfallill);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Order matters here. initViews needs the content view set above, initDatePopup uses the
		// inflater fetched above, and initDayLabels must run before initPinzPopup because that
		// adapter reads dayLabels.
		initViews();

		initDayLabels();

		initDatePopup();

		initPinzPopup();
		
		calendar = Calendar.getInstance();


	}

	// 添加日期数据label
	protected String[] dayLabels;
	/**
	 * Label sent as the days parameter. It starts as the first label, and the pinz popup's done
	 * button copies it into breedView.
	 */
	String selectedDay;

	public void initDayLabels() {
		Calendar c = Calendar.getInstance();
		// Moving to day 1 and rolling the date back one step wraps within the same month, because
		// roll leaves larger fields unchanged. In a 30-day month this lands on day 30, giving 30
		// labels from "第  1  天" to "第  30  天".
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.roll(Calendar.DATE, -1);
		int maxdatepm = c.get(Calendar.DAY_OF_MONTH);
		dayLabels = new String[maxdatepm];
		for (int i = 0; i < maxdatepm; i++) {
			dayLabels[i] = "第  " + (i + 1) + "  天";
		}
		// A month has at least 28 days, so index 0 always exists.
		selectedDay = dayLabels[0];
	}


	@Override
	public void onResume() {
		super.onResume();
		  // Paired with MobclickAgent.onPause in onPause so Umeng can time the page session.
		  MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {

		titleView = (TextView) findViewById(R.id.title);
		
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		startLayout = (RelativeLayout) findViewById(R.id.start_lay);
		startTimeView = (TextView) findViewById(R.id.starttime);
		pinzLayout = (RelativeLayout) findViewById(R.id.pinz_lay);
		diseaseLayout = (RelativeLayout) findViewById(R.id.disease_lay);
		amountView  = (TextView) findViewById(R.id.liang);
		breedView = (TextView) findViewById(R.id.pinzhong);
		diseaseView = (TextView) findViewById(R.id.disstatus);
		
		
		titleView.setText(babyName + "/" + "生病");

		babyHead = (CircleImageView) findViewById(R.id.babyhead);

		// With an empty or null URL no image load starts, and the view keeps its layout default.
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoadHelper.loadImage(headUrl, babyHead);
		}

		Date now = new Date(System.currentTimeMillis());

		// The start time defaults to the current minute. timeText, datePrefix and startTimestamp
		// all come from the same instant, so they agree until the user changes them.
		timeText = timeFormat.format(now);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		datePrefix = sdf.format(now) + " ";

		startTimeView.setText(timeText);
		
		// Dividing milliseconds by 1000 truncates to seconds. For example, 1500 ms becomes 1.
		startTimestamp = now.getTime() / 1000;

		startLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sets the target before opening the popup, so the done button writes to the
				// start-time row.
				mode = 0;
				showDatePopup();
			}
		});

		diseaseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The disease picker opens only after a successful fetch. Any exception here is
				// just printed, so a failed request leaves the label unchanged.
				try {
					requestDiseaseTypes();
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});
		
		pinzLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPinzPopup();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The disease label is the only required input; a save with no disease shows a
				// toast and sends nothing. The day label and start time always have defaults.
				if (TextUtils.isEmpty(diseaseView.getText().toString())) {
					Toast.makeText(
							appContext,
							getResources().getString(R.string.no_diaease),
							Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					submitRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	
	}


	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A cancelled selection leaves the current disease label as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {


			// Matches the request code passed to startActivityForResult in handleDiseaseResponse.
			case 1009:

				String className = intent.getStringExtra("class_name");
				diseaseView.setText(className);

				break;

			}
		}

		super.onActivityResult(requestCode, resultCode, intent);

	}

	public void initDatePopup() {
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Built once. Later openings reuse this window and its wheels through showDatePopup.
		if (datePopup == null) {
			datePopupView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.pop_date, null);

			LinearLayout dateLayout = (LinearLayout) datePopupView
					.findViewById(R.id.datepackerlay);

			// Creating the picker here assigns dayWheel, hourWheel and minuteWheel, which
			// showDatePopup and the quick-hour buttons use.
			dateLayout.addView(createDatePickerView());

			TextView doneBtn = (TextView) datePopupView
					.findViewById(R.id.areapop_done);
			TextView cancleBtn = (TextView) datePopupView
					.findViewById(R.id.areapop_cancle);

			TextView hour7Btn = (TextView) datePopupView.findViewById(R.id.hour7);
			TextView hour12Btn = (TextView) datePopupView.findViewById(R.id.hour12);
			TextView hour16Btn = (TextView) datePopupView.findViewById(R.id.hour16);
			TextView hour20Btn = (TextView) datePopupView.findViewById(R.id.hour20);

			hour7Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Moves the wheels to 07:00 for display and writes the time text directly. The
					// day wheel's position is not read, so the date stays datePrefix.
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					timeText = datePrefix + "07:00";
				}
			});

			hour12Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					timeText = datePrefix + "12:00";
				}
			});

			hour16Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					timeText = datePrefix + "16:00";
				}
			});

			hour20Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					timeText = datePrefix + "20:00";
				}
			});

			cancleBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					datePopup.dismiss();
				}
			});

			doneBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Date date = null;

					// Only mode 0 updates anything; any other mode just dismisses the popup.
					if (mode == 0) {
						if (timeText != null) {
							startTimeView.setText(timeText);
							try {
								date = timeFormat.parse(timeText);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// Stores the parsed time as whole seconds, matching the unit set in
							// initViews.
							startTimestamp = date.getTime() / 1000;

						}
					}

					datePopup.dismiss();
				}
			});

			// Full screen width, with the height taken from the layout content.
			datePopup = new PopupWindow(datePopupView, windowWidth,
					LayoutParams.WRAP_CONTENT);
			// 设置PopupWindow的背景
			ColorDrawable dw = new ColorDrawable(0);
			// Gives the window a transparent background; older Android releases need one before
			// outside touches can dismiss a PopupWindow.
			datePopup.setBackgroundDrawable(dw);
			// 设置PopupWindow是否能响应外部点击事件
			datePopup.setOutsideTouchable(true);
			// 设置PopupWindow是否能响应点击事件
			datePopup.setTouchable(true);
			datePopup.setFocusable(true);

			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			datePopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	public void showDatePopup() {

		// Each opening resets the wheels, timeText and datePrefix to the current time, so any
		// earlier choice that was not confirmed is dropped.
		Calendar now = Calendar.getInstance();

		year =  now.get(Calendar.YEAR);
		dayOfYear =  now.get(Calendar.DAY_OF_YEAR);
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);

		

		// The day wheel is indexed by day of year minus one, so day 1 of the year is item 0 and
		// day 32 is item 31.
		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
		timeText = timeFormat.format(now.getTime());
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(now.getTime()) + " ";
		// Anchors the popup to the bottom of root_lay with no offset.
		datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0,
				0);

	}

	private View createDatePickerView() {

		Calendar now = Calendar.getInstance();

		// Fills the shared hour, minute, day and year fields. year chooses the calendar that
		// DayWheelAdapter is built for.
		year =  now.get(Calendar.YEAR);
		dayOfYear =  now.get(Calendar.DAY_OF_YEAR);
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);

		View dateView = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
		
		dayWheel = (WheelView) dateView.findViewById(R.id.day);
		// Cyclic wheels wrap around, so scrolling past the last item comes back to the first.
		dayWheel.setCyclic(true);

		DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(this, year);

		dayWheel.setViewAdapter(dayWheelAdapter);

		dayWheel.addScrollingListener(onChangeListener);

		hourWheel = (WheelView) dateView.findViewById(R.id.hour);

		// The "%02d" format pads single digits, so hour 7 shows as "07" and matches the two-digit
		// times the quick buttons write.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter.setLabel("");

		hourWheel.setViewAdapter(hourAdapter);

		hourWheel.setCyclic(true);

		hourWheel.addScrollingListener(onChangeListener);

		minuteWheel = (WheelView) dateView.findViewById(R.id.minute);

		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0,
				59, "%02d");

		minuteAdapter.setLabel("");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);

		minuteWheel.addScrollingListener(onChangeListener);

		// Each wheel shows seven rows at a time.
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);

		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hour - 1);
		minuteWheel.setCurrentItem(minute - 1);

		

		return dateView;
	}

	/**
	 * One listener is shared by all three wheels. As a field initializer it exists before onCreate
	 * runs, so it is ready when createDatePickerView registers it.
	 */
	OnWheelScrollListener onChangeListener = new RecordFallillScrollListener(this);
	
    private LinearLayout datePopupView;

	private LinearLayout pinzPopupView;
	
	PopupWindow pinzPopup;
	
	private WheelView pinzWheel;


	public void initPinzPopup() {
		
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();

		// Built once, on the first call from onCreate, and reused by showPinzPopup.
		if (pinzPopup == null) {
			pinzPopupView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.pop_pinz, null);
			TextView doneBtn = (TextView) pinzPopupView
					.findViewById(R.id.pop_done);
			TextView cancleBtn = (TextView) pinzPopupView
					.findViewById(R.id.pop_cancle);

			pinzWheel = (WheelView) pinzPopupView.findViewById(R.id.wheel_pinz);
			// The wheel offers the day labels from initDayLabels, one row for each day of the
			// current month.
			ArrayWheelAdapter adapter = new ArrayWheelAdapter(this, dayLabels);
			pinzWheel.setViewAdapter(adapter);
			pinzWheel.setVisibleItems(3);

			// The changing listener receives this activity, so it can reach selectedDay, which the
			// done button below reads.
			pinzWheel.addChangingListener(new RecordFallillChangedListener(this));

			
			cancleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pinzPopup.dismiss();
				}
			});

			
			doneBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the done button copies the selection into breedView; cancel or an
					// outside touch leaves the row as it was.
					if (selectedDay != null)
						breedView.setText(selectedDay);

					pinzPopup.dismiss();

				}
			});
	

			pinzPopup = new PopupWindow(pinzPopupView, windowWidth,
            		LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0);  
            pinzPopup.setBackgroundDrawable(dw);
            pinzPopup.setAnimationStyle(R.style.popwin_anim_style);
            pinzPopup.setOutsideTouchable(true);
            pinzPopup.setTouchable(true);
            pinzPopup.setFocusable(true);
            
        }
	}
	
	

	public void showPinzPopup() {
		
		// Relies on initPinzPopup having created the window in onCreate.
		pinzPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0,
				0);

	}

	public void submitRecord() throws Exception {

		// With no network, a toast is shown and no request or progress dialog starts.
		if (!NetworkUtils.isNetworkAvailable(this)) {

			Toast.makeText(this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();

		} else {

			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// Every body parameter, even an empty one, goes through CryptoUtil.encrypt before
			// sending.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			params.addBodyParameter("message", CryptoUtil.encrypt(""));
			params.addBodyParameter("mid", CryptoUtil.encrypt(""));
			params.addBodyParameter("startime",
					CryptoUtil.encrypt(Long.toString(startTimestamp)));
			params.addBodyParameter("disease",
					CryptoUtil.encrypt(diseaseView.getText()
							.toString()));
			
			// Sends the chosen label text itself, such as "第  3  天", not a number.
			params.addBodyParameter("days",
					CryptoUtil.encrypt(selectedDay));
			params.addBodyParameter("case", CryptoUtil.encrypt(""));

			Log.d("Http", "params: uid " + userInfo.uid + ", class_id " + "1" +  ", babyid " + babyId  + ", message " + "" + ", message " + "" + ", mid " + ""
					+ ", startime " + startTimestamp + ", disease "  + diseaseView.getText()
					.toString() + ", days " + selectedDay);

			// The progress dialog is shown before the send, which returns at once; the reply goes
			// to a RecordFallillCallback that holds this activity.
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://server.example/api/record/add_day");
			String url = "http://server.example/api/record/add_day";
			httpClient.send(HttpRequest.HttpMethod.POST, url, params,
					new RecordFallillCallback(this));

		}

	}

	@SuppressLint("SimpleDateFormat")
	public void handleRecordResponse(String result) {

		// Expects a JSON object with code, msg and data. On success, data is an array of months,
		// and each month holds a monthData array of day objects.
		JSONObject recordObj = JSONObject.parseObject(result);

		int responseCode = recordObj.getIntValue("code");

		String responeMsg = recordObj.getString("msg");

		final List<DbRecordBean> records = new ArrayList<DbRecordBean>();

		DbRecordBean record;

		// A code of 10000 means success; any other code shows the server message instead.
		if (responseCode == 10000) { // 获取成功

			JSONArray monthlyDataArray = recordObj.getJSONArray("data");

			for (int i = 0; i < monthlyDataArray.size(); i++) {

				JSONObject monthlyObj = (JSONObject) monthlyDataArray.get(i);

				String monthly = monthlyObj.getString("month");

				JSONArray dailyDataArray = monthlyObj
						.getJSONArray("monthData");

				for (int j = 0; j < dailyDataArray.size(); j++) {

					JSONObject dailyObj = (JSONObject) dailyDataArray.get(j);

					String daily = dailyObj.getString("day");

					// The whole day object is serialized back to JSON and stored as the row's
					// daydata.
					String dayData = JSON.toJSONString(dailyObj);

					record = new DbRecordBean();

					record.class_id = classId;

					// The day string becomes epoch milliseconds, which saveRecords also uses as
					// its match key. For example, two months with three days each give six
					// records.
					record.day = DateUtil.parseDateToMillis(daily);

					record.daydata = dayData;

					records.add(record); // 添加到待插入数据库列表中
				}
			}

			// The screen closes only on a success reply, and only after the rows have been
			// written.
			saveRecords(records);

			finish();

		} else {

			// Appending "" turns a missing msg into the text "null" rather than passing null to
			// the toast.
			Toast.makeText(this, responeMsg + "", Toast.LENGTH_SHORT).show();

		}
	}

	public void saveRecords(List<DbRecordBean> records) {

		// An empty success reply writes nothing and shows a "暂无记录" (no records) toast.
		if (records.size() < 1) {
			Toast.makeText(appContext, "暂无记录", Toast.LENGTH_SHORT).show();

		} else {

			// 删除该天已有数据后重新保存
			com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(this);

			try {

				// Existing rows of this class with no baby id for each incoming day are deleted before insert, so saving the
				// same day twice replaces its row instead of duplicating it.
				for (int i = 0; i < records.size(); i++) {

					db.delete(
							DbRecordBean.class,
							com.lidroid.xutils.db.sqlite.WhereBuilder.b("day", "=", records.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
				}

				// Inserts every record in one call once all the matching rows are gone.
				db.saveAll(records);

			} catch (com.lidroid.xutils.exception.DbException e) {
				// A database error is only printed. Any deletes already done stay in place, and
				// the caller still finishes.
				e.printStackTrace();
			}
		}
	}

	public void requestDiseaseTypes() throws Exception {

		if (!NetworkUtils.isNetworkAvailable(this)) {

			Toast.makeText(this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();

		} else {

			// The disease list request sends no body parameters.
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			Log.d("Http", "Response:http://server.example/api/record/get_disease");
			String url = "http://server.example/api/record/get_disease";
			httpClient.send(HttpRequest.HttpMethod.POST, url, params,
					new RecordFallillCallback2(this));

		}

	}

	@SuppressLint("SimpleDateFormat")
	public void handleDiseaseResponse(String result) {

		JSONObject diseaseObj = JSONObject.parseObject(result);

		int responseCode = diseaseObj.getIntValue("code");

		String responeMsg = diseaseObj.getString("msg");

		// data is kept as a raw JSON string and handed on unparsed, to be read by
		// SelectDiseaseTypeActivity.
		String dataJsonStr = diseaseObj.getString("data");

		if (responseCode == 10000) { // 获取成功

			Intent intent = new Intent(appContext,
					SelectDiseaseTypeActivity.class);
			intent.putExtra("datajson", dataJsonStr);

			// The chosen name comes back through onActivityResult as the class_name extra under
			// request code 1009.
			startActivityForResult(intent, 1009);

		} else {

			Toast.makeText(appContext, responeMsg + "", Toast.LENGTH_SHORT)
					.show();

		}

	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  // Ends the Umeng page session started in onResume.
	  MobclickAgent.onPause(this);
	}
	

}
