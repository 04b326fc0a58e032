/*
 * Records one formula-milk feed for a single baby. The baby id, name and avatar URL come from the
 * launching intent. A bottom popup with day, hour and minute wheels, plus four preset-hour
 * buttons, lets the user pick a start and an end time. Pressing Done parses the two time texts
 * back with dateFormat and derives startSeconds, endSeconds and durationSeconds. The save button
 * needs an amount and a non-negative duration before submitRecord posts the encrypted fields.
 * parseRecords turns a response with code 10000 into per-day rows, which saveRecords writes
 * locally after deleting rows for the same day and class; the screen then closes.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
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
import com.bralerio.wheelview.datepicker.adapters.DayWheelAdapter;
import com.bralerio.wheelview.datepicker.adapters.NumericWheelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/* 记录 - 奶粉  Activity */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("ResourceAsColor")
public class RecordMilkActivity extends Activity {

	private Button backButton;
	
	private Button saveButton;
	// 标题
	private TextView titleText;

	// 开始的布局
	private RelativeLayout startLayout;

	
	// 结束的布局
	private RelativeLayout endLayout;

	// 开始时间
	TextView startTimeText;

	// 结束时间
	TextView endTimeText;

	// 时长
	TextView durationText;

	// 滚轮布局
	PopupWindow datePopup;

	/**
	 * Inflated pop_date layout that hosts the wheels; it is built once, in initDatePopup, and
	 * becomes the content of datePopup.
	 */
	private LinearLayout popupView;

	// 日、时、分滚轮
	WheelView dayWheel, hourWheel, minuteWheel;

	//数据
	Calendar calendar;

	//年
	int currentYear ;

	/*   Picker  0：设置 开始时间   1：结束时间 * */
	int pickerMode = 0;

	/* 加载移动div使用的类 */
	private LayoutInflater inflater = null;

	private int defaultYear = 1996;

	private int minOffset = 0;

	private int minValue = 1;

	/**
	 * Picker result in dateFormat's pattern. showDatePicker resets it to the current minute, the
	 * preset buttons overwrite it, and the Done handler parses it.
	 */
	String selectedTime = "";
	
	/**
	 * Date part of the moment the picker was last opened, with a trailing space. Preset buttons
	 * append "HH:mm" to it so the result still parses with dateFormat.
	 */
	String datePrefix = "";

	/**
	 * The start and end texts are written and parsed back with this one pattern, so display and
	 * parsing must keep the same format.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	
	private Boolean pending = false;

	// 防止多次重复点击选择器出现
	public boolean clickBlocked = false;
	
	// 量input
	EditText measureInput;

	private long spareMillis = 0;

	private long spareMillisTwo = 0;

	private long spareMillisThree = 0;
	
	private String babyId;
	
	private String babyName;
	
	/**
	 * Becomes "milk_" followed by the baby id in onCreate.
	 */
	private String cacheKey= "milk_";
	
	/**
	 * -1 means no valid interval has been confirmed yet, and the save button refuses while it is
	 * negative. The Done handler sets it to the whole seconds between end and start, or back to -1
	 * when the end comes before the start.
	 */
	long durationSeconds = -1;
	
	// 开始时间对应的秒
	long startSeconds = 0;
	
	
	// 结束时间对应的 秒
	long endSeconds = 0;
	
	// 类型id
	private String classId = "2";
	
	// 头像地址
	private String headUrl = "";
	
	// 计时器
	private TextView timerText;
	
	// context
	Context context;
	
	// 宝宝头像
	private CircleImageView babyHeadView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		babyId = getIntent().getStringExtra("babyId");
		babyName = getIntent().getStringExtra("babyName");
		headUrl = getIntent().getStringExtra("head");
		// Appended only after the intent is read, so cacheKey carries the actual baby id.
		cacheKey += babyId;
		context = getApplicationContext();
		// submitRecord reads the uid from this object.
		userInfo = MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_recordmilk);
		// createPickerView, called from initDatePopup, inflates through this field, so it must be
		// set before initDatePopup runs.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		/* 初始化 */
		initViews();
		// showDatePicker uses datePopup and the wheels created here; it runs only from click
		// listeners, after onCreate has finished.
		initDatePopup();
		calendar = Calendar.getInstance();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Binds the views, shows the baby's name and avatar, fills both time texts with the current
	 * minute, and wires the start, end, back and save buttons.
	 */
	public void initViews() {
		titleText = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		startLayout = (RelativeLayout) findViewById(R.id.start_lay);
		endLayout = (RelativeLayout) findViewById(R.id.end_lay);
		startTimeText = (TextView) findViewById(R.id.starttime);
		endTimeText = (TextView) findViewById(R.id.endtime);
		durationText = (TextView) findViewById(R.id.duration);
		measureInput = (EditText)findViewById(R.id.liang);
		timerText = (TextView) findViewById(R.id.mtimer);
		titleText.setText(babyName + "/奶粉");
		MiscUtils.limitDecimalInput(measureInput);
		babyHeadView = (CircleImageView) findViewById(R.id.babyhead);
		if(!TextUtils.isEmpty(headUrl)){
			ImageLoadHelper.loadImage(headUrl, babyHeadView);
		}
		
		
		
		// 初始化开始时间 和 结束时间
		Date d = new Date();
		// Start and end both show the current minute, but durationSeconds stays -1 and endSeconds
		// stays 0. Saving is therefore refused until a time is confirmed in the picker.
		selectedTime = dateFormat.format(d);
		startSeconds = d.getTime() / 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		datePrefix = sdf.format(d) + " ";
		startTimeText.setText(selectedTime);
		endTimeText.setText(selectedTime);
		
		
		startLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While clickBlocked is true, taps on this row are ignored; otherwise pickerMode
				// tells the Done handler to update the start time.
				if (clickBlocked) {
				} else {
					pickerMode = 0;
					showDatePicker();
				}
			}
		});

		endLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickBlocked) {
				} else {
					// Mode 1 makes the Done handler treat the picked time as the end time.
					pickerMode = 1;
					showDatePicker();
				}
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
				// Hides the soft keyboard opened by the amount field before the validation toasts
				// appear.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(measureInput.getWindowToken(), 0);
				if (TextUtils.isEmpty(measureInput.getText().toString())) {
					Toast.makeText(context, getResources().getString(R.string.no_liang), Toast.LENGTH_SHORT).show();
					return;
				}

				if (durationSeconds < 0) {
					Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
					return;
				}
				// Any exception from submitRecord, including from encryption, is only printed, so
				// the screen stays open with no message.
				try {
					submitRecord();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Builds the picker popup once, guarded by the null check; its width is the full display
	 * width.
	 */
	@SuppressWarnings("deprecation")
	public void initDatePopup() {
		//获得屏幕的宽
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		//获取时间选择器Layout
		if (datePopup == null) {

			popupView = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_date, null);
			LinearLayout dateLayout = (LinearLayout) popupView.findViewById(R.id.datepackerlay);
			// createPickerView assigns dayWheel, hourWheel and minuteWheel, which the preset
			// listeners below use.
			dateLayout.addView(createPickerView());
			TextView areaCancleText = (TextView) popupView.findViewById(R.id.areapop_cancle);
			TextView areaDoneText = (TextView) popupView.findViewById(R.id.areapop_done);
			
			TextView hour7 = (TextView) popupView.findViewById(R.id.hour7);
			TextView hour12 = (TextView) popupView.findViewById(R.id.hour12);
			TextView hour16 = (TextView) popupView.findViewById(R.id.hour16);
			TextView hour20 = (TextView) popupView.findViewById(R.id.hour20);
			
			// 早7，中12，晚16，夜20 
			// 早7
			hour7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hour wheel index equals the hour because its adapter runs from 0 to 23.
					// The date part comes from datePrefix, not from the day wheel, so a preset
					// always lands on the day the picker was opened.
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix + "07:00";
				}
			});
			// 中12
			hour12.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix + "12:00";
				}
			});
			// 晚16
			hour16.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix + "16:00";
				}
			});
			// 夜20 
			hour20.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix + "20:00";
				}
			});
			
			// 取消
			areaCancleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					datePopup.dismiss();
				}
			});
			
			// 完成
			areaDoneText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击了选择开始时间的 时间选择框
					if (pickerMode == 0) {
						if (selectedTime != null) {
							Date sta = null;
							Date end = null;
							try {
								sta = dateFormat.parse(selectedTime);
								end = dateFormat.parse(endTimeText.getText().toString());
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							
							// If the end text cannot be parsed, the start text is updated without
							// computing a duration.
							if (end == null) {
								startTimeText.setText(selectedTime);
								datePopup.dismiss();
								return;
							}

							Log.d("AAA", "end.getTime() = " + end.getTime());
							Log.d("AAA", "sta.getTime() = " + sta.getTime());
							
							startSeconds = sta.getTime() / 1000;
							endSeconds = end.getTime() / 1000;
							// Example: start 07:00 and end 08:30 on the same day give 5,400,000
							// ms, which shows "90min" and sets durationSeconds to 5400. Both
							// divisions truncate, so partial minutes are dropped from the display.
							long timeBetween = end.getTime() - sta.getTime();
							if (timeBetween >= 0) {
								startTimeText.setText(selectedTime);
								long min = timeBetween / (1000 * 60);
								durationText.setText("" + min + "min");
								durationSeconds = timeBetween / 1000;
								
							} else {
								// startSeconds and endSeconds were already overwritten above, but
								// the start text keeps its old value and durationSeconds of -1
								// blocks saving.
								Toast.makeText(RecordMilkActivity.this, "结束时间需要大于开始时间", Toast.LENGTH_SHORT).show();
								durationSeconds = -1;
							}
						}
					}

					// 点击选择结束时间的 时间选择框
					if (pickerMode == 1) {
						// End mode mirrors start mode: the start is read from the start text and
						// selectedTime is the candidate end.
						if (selectedTime != null) {
							
							Date sta = null;
							Date end = null;
							try {
								sta = dateFormat.parse(startTimeText.getText().toString()) ;
								end = dateFormat.parse(selectedTime);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							
							startSeconds = sta.getTime() / 1000;
							endSeconds = end.getTime() / 1000;
							
							long timeBetween = end.getTime() - sta.getTime();
							if (timeBetween >= 0) {
								endTimeText.setText(selectedTime);
								durationSeconds = timeBetween / 1000;
								long min = timeBetween / (1000 * 60);
								durationText.setText("" + min + "min");
							} else {
								Toast.makeText(RecordMilkActivity.this, "结束时间需要大于开始时间", Toast.LENGTH_SHORT).show();
								durationSeconds = -1;
							}
							
							
						}
					}
					// The popup closes after Done whatever the outcome, including the rejected
					// case.
					datePopup.dismiss();
				}
			});
			
			datePopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			// With a background drawable set, even a transparent one, the outside-touchable popup
			// closes when the user taps outside it.
			datePopup.setBackgroundDrawable(new ColorDrawable(0));
						
			datePopup.setOutsideTouchable(true);
			datePopup.setTouchable(true);
			// Being focusable lets the popup receive touches and the back key ahead of the
			// activity.
			datePopup.setFocusable(true);
			
			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//设置软键盘打开模式
			datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置软键盘弹出时调整布局

		}
	}
	

	/**
	 * Each time it opens, the picker resets to the current time rather than to the time already
	 * shown. Pressing Done without scrolling therefore confirms the current minute.
	 */
	public void showDatePicker() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(Calendar.MINUTE);
		// The day wheel is zero-based by day of year. For example, 1 February is day 32, which is
		// index 31.
		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hourOfDay);
		minuteWheel.setCurrentItem(minuteOfHour);
		selectedTime = dateFormat.format(calendar.getTime());
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime()) + " ";
		// Anchored at the bottom of the root layout; the popup animation style applies on show.
		datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

	}
	
	private int dayOfYear ;

	private int hourOfDay ;
	
	private int minuteOfHour ;
	
	/**
	 * Builds the three cyclic wheels with seven visible rows each. The day adapter is built for
	 * the current year, and every wheel reports scrolling to wheelListener.
	 */
	@SuppressWarnings("deprecation")
	private View createPickerView() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		
		dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = calendar.get(Calendar.MINUTE);
		
		View dateView = inflater.inflate(R.layout.wheel_noyeardate_picker, null);

		/* 获取每个滚轮 */
		dayWheel = (WheelView) dateView.findViewById(R.id.day);
		dayWheel  .setCyclic(true);
		DayWheelAdapter daysWheelAdapter = new DayWheelAdapter(this,currentYear);
		dayWheel.setViewAdapter(daysWheelAdapter);
		dayWheel.addScrollListener(wheelListener);
		
		hourWheel = (WheelView) dateView.findViewById(R.id.hour);
		// Hours 0 to 23 are shown as two digits, so index 7 shows "07".
		NumericWheelAdapter hourWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		hourWheelAdapter.setLabel("");
		hourWheel.setViewAdapter(hourWheelAdapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollListener(wheelListener);

		minuteWheel = (WheelView) dateView.findViewById(R.id.minute);
		// Minutes 0 to 59 are shown as two digits; the index equals the minute.
		NumericWheelAdapter minuteWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
		minuteWheelAdapter.setLabel("");
		minuteWheel.setViewAdapter(minuteWheelAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollListener(wheelListener);
		
		dayWheel.setVisibleItems(7);/* 设置可见的条数 */
		hourWheel.setVisibleItems(7);/* 设置可见的条数 */
		minuteWheel.setVisibleItems(7);/* 设置可见的条数 */
		
		// These starting positions are replaced by showDatePicker each time the popup opens.
		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hourOfDay - 1);
		minuteWheel.setCurrentItem(minuteOfHour - 1);
		return dateView;
	}


	/**
	 * Field initializers run when the activity is constructed, before onCreate, so this listener
	 * exists by the time createPickerView attaches it.
	 */
	OnWheelScrollListener wheelListener = new RecordMilkWheelListener(this);

	private UserInfo userInfo;
	
	/**
	 * Without a network connection it only shows a toast and returns, before any dialog is shown.
	 * Otherwise each body field is passed through CryptoUtil.encrypt, and the POST is sent with a
	 * response handler that holds this activity.
	 */
	public void submitRecord() throws Exception{
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			return;
		}
		
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		// class_id 奶粉的类型id ，
		requestParams.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
		
		requestParams.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
		
		// message and mid are sent as encrypted empty strings.
		requestParams.addBodyParameter("message", CryptoUtil.encrypt(""));
		
		// mid 留空
		requestParams.addBodyParameter("mid", CryptoUtil.encrypt(""));
		
		// starttime 开始时间戳秒
		requestParams.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startSeconds)));
	
		requestParams.addBodyParameter("endtime", CryptoUtil.encrypt(Long.toString(endSeconds)));
		
		requestParams.addBodyParameter("duration", CryptoUtil.encrypt(Long.toString(durationSeconds)));
		
		// The amount is sent exactly as typed.
		requestParams.addBodyParameter("measure", CryptoUtil.encrypt(measureInput.getText().toString()));
		
		Log.d("Http", "params: uid " + userInfo.uid 
				+ ", class_id " + "1" + 
				", babyid " + babyId + 
				", message , message , mid , " + 
				"startime " + Long.toString(startSeconds) + ", "+ 
				"endtime " + Long.toString(endSeconds) + ", " + 
				"duration " + Long.toString(durationSeconds) + ", " + 
				"measure " + measureInput.getText().toString()
				);
		
		// The progress dialog is shown before the request is sent.
		ProgressDialogHelper.showProgress(this);
		
		HttpUtils mHttpClient = new HttpUtils();
		
		Log.d("Http", "Response:http://records.example/api/record/add_day");
		mHttpClient.send(HttpRequest.HttpMethod.POST, "http://records.example/api/record/add_day",
				requestParams, new RecordMilkResponseHandler(this));
	}

	/**
	 * Expects a JSON object with code, msg, and data as an array of months, each holding monthData
	 * day objects. Code 10000 means success; any other code shows msg.
	 */
	@SuppressLint("SimpleDateFormat")
	public void parseRecords(String response){
		JSONObject jo = JSONObject.parseObject(response);
		
		int code = jo.getIntValue("code");
		String msg = jo.getString("msg");
		List<DbRecordBean> records = new ArrayList<DbRecordBean>();
		if(code == 10000){
			JSONArray months = jo.getJSONArray("data");
			for(int i = 0; i < months.size(); i++){
				JSONObject month = (JSONObject) months.get(i);
				month.getString("month");
				JSONArray mData = month.getJSONArray("monthData");
				for(int j = 0; j < mData.size(); j ++){
					JSONObject mD = (JSONObject) mData.get(j);
					// 天
					String dayStr = mD.getString("day");
					// The whole day object is re-serialized and stored as daydata, keyed by the
					// day converted to milliseconds and by this screen's class id.
					String mDStr = JSON.toJSONString(mD);
					DbRecordBean bean = new DbRecordBean();
					bean.class_id = classId; 
					bean.day = DateUtil.parseDateToMillis(dayStr);
					bean.daydata= mDStr;
					records.add(bean);
				}
			}
			// finish runs after saveRecords even when no day objects were found, in which case
			// saveRecords only shows a toast.
			saveRecords(records);
			finish();
			
		} else {
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * An empty list only shows a toast and does not touch the database.
	 */
	public void saveRecords(List<DbRecordBean> records) {
		if (records.size() < 1) {
			Toast.makeText(context, "暂无记录", Toast.LENGTH_SHORT).show();
		} else {
			DbUtils db = DbUtils.create(this);
			try {
				// 先删除同一天的旧记录，再保存
				for (int i = 0; i < records.size(); i ++) {
					// Deletes rows whose day, class_id and babyid (compared with null) match, one
					// incoming day at a time, so saveAll does not add a second row for the same
					// day and class.
					db.delete(DbRecordBean.class, WhereBuilder.b("day", "=", records.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
					Log.d("Http", "delete day =" + records.get(i).day);
				}
				db.saveAll(records);
			} catch (DbException e) {
				// A database error is printed and nothing is reported to the user.
				e.printStackTrace();
			}
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onPause makes the matching call.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
