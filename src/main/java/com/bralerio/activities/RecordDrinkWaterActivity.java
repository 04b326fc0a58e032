/*
 * Records how much water a baby drank and at what time, then posts the entry to a server and
 * caches the returned day data in a local database. The start time is chosen in a bottom popup
 * with day, hour and minute wheels plus four preset-hour shortcuts. The click handlers share three
 * fields: selectedTime holds the formatted choice, datePrefix holds its date part, and
 * startTimestamp holds the Unix seconds that Done parses out of selectedTime. Saving checks the
 * amount, then submitRecord encrypts each field and sends an asynchronous POST.
 * handleRecordResponse turns a successful reply into DbRecordBean rows, and saveRecords replaces
 * matching cached rows with them.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.adapters.DayWheelAdapter;
import com.bralerio.wheelview.datepicker.adapters.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class RecordDrinkWaterActivity extends Activity{

	/**
	 * Application context, used for user lookup, image loading and toasts so they do not hold the
	 * activity.
	 */
	Context appContext;
	private UserInfo userInfo;
	private TextView titleView;
	TextView startTimeView;
	private Button  backButton, saveButton;
	private RelativeLayout startLayout;
	private LinearLayout popupLayout;
	PopupWindow datePopup;
	WheelView dayWheel,hourWheel,minuteWheel;
	EditText measureEdit;
	
	Calendar calendar;
	int year;
	/**
	 * Day of year is 1-based, but the day wheel index is 0-based, so callers subtract one when
	 * positioning it.
	 */
	private int dayOfYear ;
	private int hourOfDay ;
	private int minuteOfHour ;
	public final String sleepTimerAction = "com.bralerio.SleepTimerServiceAction";
	/**
	 * Set to 0 by the start-time row; Done only applies the picked time while it is 0.
	 */
	int pickState = 0;
	private LayoutInflater inflater = null;
	private CircleImageView babyHeadView;
	private int defaultYear = 1996;
	private int startIndex = 0;
	private int stepValue = 1;
	/**
	 * Must stay in timeFormat's pattern, because Done parses it back with that same formatter.
	 */
	String selectedTime = "";
	/**
	 * Date part plus a trailing space; the preset buttons append "HH:mm" to it to build
	 * selectedTime.
	 */
	String datePrefix = "";
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private String  babyId = "", babyName = "";
	/**
	 * Whole seconds, not milliseconds: for example 90,061,500 ms divided by 1000 gives 90,061.
	 */
	long startTimestamp = 0;
	
	/**
	 * Sent as class_id and also used to tag and delete cached DbRecordBean rows.
	 */
	private String classId = "5";
	private String headUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras are read before super.onCreate; babyName feeds the title and babyId is sent
		// with the record.
		babyId = getIntent().getStringExtra("babyId");
		babyName = getIntent().getStringExtra("babyName");
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(appContext);
		headUrl = getIntent().getStringExtra("head");
		setContentView(R.layout.act_recorddrinkwater);
		// The inflater must be set before initDatePopup, because createDatePicker inflates the
		// wheel layout through it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
		initDatePopup();
		calendar = Calendar.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews()
	{
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button)findViewById(R.id.save_btn);
		startLayout = (RelativeLayout)findViewById(R.id.start_lay);
		startTimeView = (TextView)findViewById(R.id.starttime);
		measureEdit = (EditText)findViewById(R.id.liang);
		
		titleView.setText(babyName + "/喝水");
		babyHeadView = (CircleImageView)findViewById(R.id.babyhead);
		if (!TextUtils.isEmpty(headUrl)) {
			MiscUtils.displayImage(appContext, babyHeadView, headUrl);
		}
		Date date = new Date();
		// Before any pick, the start time defaults to now, and startTimestamp below is set from
		// the same Date so the two agree.
		selectedTime = timeFormat.format(date);
		// datePrefix starts at today's date; a wheel scroll moves it to the day on the wheel.
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(date) + " ";
		
		startTimeView.setText(selectedTime);
		startTimestamp = date.getTime()/1000;
		
		MiscUtils.limitDecimalInput(measureEdit);
		
		startLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that the popup edits the start time before it is shown.
				pickState = 0;
				showDatePopup();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so the toast or progress dialog is not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(measureEdit.getWindowToken(), 0);
				
				// Only emptiness is checked here; submitRecord sends the field's raw text as the
				// measure.
				if (TextUtils.isEmpty(measureEdit.getText().toString())) {
					Toast.makeText(appContext, getResources().getString(R.string.no_liang), Toast.LENGTH_SHORT).show();
				}else {
					try {
						// Any exception from building or sending the request is printed and
						// dropped, so the screen stays open with no message.
						submitRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void initDatePopup()
	{
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// The popup and its wheels are built once and reused by every showDatePopup call.
		if(datePopup == null){
			popupLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.pop_date,null);
			LinearLayout dateWheelLayout = (LinearLayout)popupLayout.findViewById(R.id.datepackerlay);
			dateWheelLayout.addView(createDatePicker());
			TextView cancel = (TextView)popupLayout.findViewById(R.id.areapop_cancle);
			TextView done = (TextView)popupLayout.findViewById(R.id.areapop_done);
			TextView hour7 = (TextView)popupLayout.findViewById(R.id.hour7);
			TextView hour12 = (TextView)popupLayout.findViewById(R.id.hour12);
			TextView hour16 = (TextView)popupLayout.findViewById(R.id.hour16);
			TextView hour20 = (TextView)popupLayout.findViewById(R.id.hour20);
			
			// Presets move the hour and minute wheels and write selectedTime directly. For
			// example, tapping hour7 gives datePrefix + "07:00", and the day stays whatever
			// datePrefix currently holds.
			hour7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"07:00";
				}
			});
			
			hour12.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"12:00";
				}
			});
			
			hour16.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"16:00";
				}
			});
			
			hour20.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"20:00";
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					datePopup.dismiss();
				}
			});

			done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen text is parsed with timeFormat and stored as seconds; the minutes
					// survive the round trip because the format includes HH:mm.
					if(pickState == 0 && selectedTime != null){
						startTimeView.setText(selectedTime);
						Date date = null;
						try {
							date = timeFormat.parse(selectedTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}					
						startTimestamp = date.getTime()/1000; 
					} 
					datePopup.dismiss();
				}
			});

			datePopup = new PopupWindow(popupLayout,width,LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that setOutsideTouchable lets taps outside the popup
			// dismiss it.
			datePopup.setBackgroundDrawable(new ColorDrawable(0));
			datePopup.setOutsideTouchable(true);
			datePopup.setTouchable(true);
			datePopup.setFocusable(true);
			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	public void showDatePopup()
	{
		// Each opening resets the wheels, selectedTime and datePrefix to the current moment, so
		// pressing Done without scrolling records "now" rather than an earlier pick.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		dayOfYear = calendar.get(calendar.DAY_OF_YEAR);
		hourOfDay = calendar.get(calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(calendar.MINUTE);
		
		// Hour and minute wheels run from 0, so their index equals the value, while the day index
		// is dayOfYear minus one.
		dayWheel.setCurrentItem(dayOfYear-1);
		hourWheel.setCurrentItem(hourOfDay);
		minuteWheel.setCurrentItem(minuteOfHour);
		
		Date now = calendar.getTime();
		selectedTime = timeFormat.format(now);
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(now) + " ";
		// Shown at the bottom of the root layout, spanning the full display width measured in
		// initDatePopup.
		datePopup.showAtLocation((View) findViewById(R.id.root_lay),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}

	/**
	 * One listener serves all three wheels. As a field initializer, it already exists when
	 * createDatePicker registers it during onCreate.
	 */
	OnWheelScrollListener changeListener = new RecordDrinkWaterScrollListener(this);

	private View createDatePicker()
	{
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		dayOfYear = calendar.get(calendar.DAY_OF_YEAR);
		hourOfDay = calendar.get(calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(calendar.MINUTE);

		// This layout has no year wheel; the year is fixed to the current one through
		// DayWheelAdapter.
		View view = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(this, year);
		dayWheel.setViewAdapter(dayWheelAdapter);
		dayWheel.addScrollingListener(changeListener);
		hourWheel = (WheelView)view.findViewById(R.id.hour);
		// Hours 0 to 23 and minutes 0 to 59 are shown two-digit and cyclic, so scrolling past 23
		// wraps to 00.
		NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		hourWheelAdapter.setLabel("");
		hourWheel.setViewAdapter(hourWheelAdapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(changeListener);
		minuteWheel = (WheelView)view.findViewById(R.id.minute);
		NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minuteWheelAdapter.setLabel("");
		minuteWheel.setViewAdapter(minuteWheelAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(changeListener);

		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);

		// The hour and minute indices here are one below the current values, but showDatePopup
		// sets all three to the exact current values before the popup is ever seen.
		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hourOfDay-1);
		minuteWheel.setCurrentItem(minuteOfHour-1);

		return view;
	}

	
	public void submitRecord() throws Exception{
		// When offline, only a toast is shown and nothing is sent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// Each body parameter is encrypted on its own, including the empty message and mid
			// values.
			params.addBodyParameter("uid",CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("class_id",CryptoUtil.encrypt(classId));
			params.addBodyParameter("babyid",CryptoUtil.encrypt(babyId));
			params.addBodyParameter("message",CryptoUtil.encrypt(""));
			params.addBodyParameter("mid",CryptoUtil.encrypt(""));
			// The timestamp goes out as a decimal string of seconds.
			params.addBodyParameter("startime",CryptoUtil.encrypt(Long.toString(startTimestamp)));
			params.addBodyParameter("measure",CryptoUtil.encrypt(measureEdit.getText().toString()));
			
			Log.d("Http", "params: uid "+userInfo.uid+", class_id 1, babyid "+babyId+", message "+", message "+", mid "+", startime "+Long.toString(startTimestamp)+", measure "+measureEdit.getText().toString());
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			String url = "https://api.example/api/record/add_day";
			Log.d("Http", "Response:"+url);
			HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
			// The send is asynchronous; the callback gets this activity so it can act on the
			// reply.
			httpClient.send(method, url, params, new RecordDrinkWaterCallback(this));
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public void handleRecordResponse(String content) {
		// The reply carries code, msg and data. data is an array of months, each holding a
		// monthData array of day objects.
		JSONObject dataJson = JSONObject.parseObject(content);
		int code = dataJson.getIntValue("code");
		String msg = dataJson.getString("msg");
		List<DbRecordBean> recordDatas = new ArrayList<DbRecordBean>();
		// Only code 10000 counts as success.
		if (code == 10000) {
			JSONArray arr = dataJson.getJSONArray("data");// 这个arr返回的是多有个月的数据
			JSONObject oneMonth, oneDay;
			JSONArray monthDay;
			for (int j = 0; j < arr.size(); j++) {
				oneMonth = (JSONObject) arr.get(j);
				oneMonth.getString("month");// 得到那个月份
				monthDay = oneMonth.getJSONArray("monthData");// 得到这个月份下所有的的详细每天的信息
				for (int k = 0; k < monthDay.size(); k++) {
					oneDay = (JSONObject) monthDay.get(k);

					// Each day object becomes one row, keyed by the day string converted to
					// milliseconds, with the whole day object kept as JSON text in daydata.
					String day = oneDay.getString("day");
					String daydata = JSON.toJSONString(oneDay);
	
					DbRecordBean dr = new DbRecordBean();
					dr.class_id=this.classId;
					dr.day = DateUtil.parseDateToMillis(day);
					dr.daydata = daydata;
	
					recordDatas.add(dr);// 汇总每天的记录数据
				}
			}
			// The records are saved before the screen closes; when data holds no days, saveRecords
			// only shows a toast and the screen still closes.
			saveRecords(recordDatas);
			finish();
		}else {
			// On any other code, the server's msg is shown and the screen stays open so the user
			// can retry.
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
		}
	}
	public void saveRecords(List<DbRecordBean> recordDatas){
		// An empty list writes nothing to the database.
		if (recordDatas.size()<1) {
			Toast.makeText(appContext, "暂无记录", Toast.LENGTH_SHORT).show();
		}else {
			com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(this);
			try {
				for (int i = 0; i < recordDatas.size(); i++) {
					// For each returned day, rows of this class whose day matches and that carry no baby id are deleted before the new
					// list is saved.
					db.delete(DbRecordBean.class, 
							com.lidroid.xutils.db.sqlite.WhereBuilder.b("day", "=", recordDatas.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
				}
				// All new rows are inserted only after every matching old row has been deleted, so
				// a day is not left with duplicate cached entries; a DbException is printed and
				// not rethrown.
				db.saveAll(recordDatas);// 保存数据至数据库
			} catch (com.lidroid.xutils.exception.DbException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so analytics can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

}
