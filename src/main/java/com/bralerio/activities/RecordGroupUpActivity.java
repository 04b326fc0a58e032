/*
 * Records a child's height, weight and head circumference at a chosen time and posts them to a
 * server. onCreate reads the child's id, name and avatar from the intent, then builds the views
 * and a bottom popup with day, hour and minute wheels. Tapping the time row opens the popup, and
 * its Done button copies selectedTimeText into the label and into startTimestamp. Save needs at
 * least one measure filled, then submitRecord posts every field through CryptoUtil.encrypt.
 * parseRecordsResponse turns a reply body into DbRecordBean rows, saveRecords replaces matching
 * local rows with them, and the screen closes.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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

@SuppressLint({"ResourceAsColor"})
@TargetApi(9)
public class RecordGroupUpActivity extends Activity {
	private UserInfo userInfo;
	private TextView titleView;
	private Button backButton, saveButton;
	Context context;
	private RelativeLayout startLayout;
	
	public final String sleepTimerAction = "com.bralerio.SleepTimerServiceAction";
	// Set to 0 by the start-time row; the Done button applies the picked time only when this is 0.
	int pickMode = 0;
	PopupWindow datePopup;
	Calendar calendar;
	private LinearLayout datePopupView;
	int currentYear;
	// Refreshed from the clock each time the picker is built or opened, so they hold the time at
	// opening rather than the wheels' positions.
	private int currentDayOfYear, currentHour, currentMinute;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;

	private LayoutInflater inflater = null;

	// Holds text in timeFormat's pattern; Done parses it back with timeFormat, so anything written
	// here must keep that exact pattern.
	String selectedTimeText = "";
	// Date part plus a trailing space, so the quick-hour buttons can append "HH:mm" and get a full
	// timeFormat string, e.g. prefix + "07:00".
	String datePrefix = "";
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	TextView startTimeView;
	private String babyId = "", babyName = "";
	// Seconds, not milliseconds: 90500 ms becomes 90.
	long startTimestamp = 0;
	// Sent as class_id and used with each day to pick which local rows get replaced.
	private String classId = "7";
	private String headUrl = "";
	
	EditText heightEdit;
	EditText weightEdit;
	EditText headCircumferenceEdit;
	private CircleImageView babyHeadImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; a missing extra leaves the field null, and
		// headUrl is checked with TextUtils.isEmpty, which accepts null.
		babyId = getIntent().getStringExtra("babyId");
		babyName = getIntent().getStringExtra("babyName");
		headUrl = getIntent().getStringExtra("head");
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_recordgroup);
		// Must be set before initDatePopup, because createDatePicker inflates the wheel layout
		// with this inflater.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews needs the layout from setContentView, and initDatePopup later writes
		// selectedTimeText and datePrefix again only when the popup opens.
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

	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		startLayout = (RelativeLayout) findViewById(R.id.start_lay);
		startTimeView = (TextView)findViewById(R.id.starttime);
		heightEdit = (EditText)findViewById(R.id.height);
		weightEdit = (EditText)findViewById(R.id.weight);
		headCircumferenceEdit = (EditText)findViewById(R.id.headcm);
		titleView.setText(babyName + "/成长");
		babyHeadImage = (CircleImageView) findViewById(R.id.babyhead);
		if (!TextUtils.isEmpty(headUrl)) {
			ImageLoadHelper.loadImage(headUrl, babyHeadImage);
		}
		MiscUtils.limitDecimalInput(heightEdit);
		MiscUtils.limitDecimalInput(weightEdit);
		MiscUtils.limitDecimalInput(headCircumferenceEdit);
		// The default start is "now", and the label, the parse text and the timestamp are all
		// built from the same Date so they agree.
		Date nowTime = new Date(System.currentTimeMillis());
		selectedTimeText = timeFormat.format(nowTime);
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(nowTime) + " ";
		startTimeView.setText(selectedTimeText);
		startTimestamp = nowTime.getTime() / 1000;

		startLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMode = 0;
				showDatePopup();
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
				// Hides the soft keyboard before reading the fields and sending.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //强制隐藏键盘
                imm.hideSoftInputFromWindow(weightEdit.getWindowToken(),0);
				String weight = weightEdit.getText().toString();
				String height = heightEdit.getText().toString();
				String circum = headCircumferenceEdit.getText().toString();
				// Blocks saving only when all three fields are empty; any single filled measure is
				// enough.
				if (TextUtils.isEmpty(weight) && TextUtils.isEmpty(height) && TextUtils.isEmpty(circum)) {
					Toast.makeText(context, getResources().getString(R.string.no_one), Toast.LENGTH_SHORT).show();
				} else {
					// submitRecord is declared to throw Exception; anything it throws is only
					// printed, so the user sees no message for it.
					try {
						submitRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
	
	public void initDatePopup() {
		// The popup is given the full display width.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Guards against building the popup twice, so its wheels and listeners are created once
		// per activity.
		if (datePopup == null) {
			datePopupView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.pop_date, null);

			LinearLayout datePickerLay = (LinearLayout) datePopupView
					.findViewById(R.id.datepackerlay);
			datePickerLay.addView(createDatePicker());

			TextView canclePopup = (TextView) datePopupView
					.findViewById(R.id.areapop_cancle);
			TextView donePopup = (TextView) datePopupView
					.findViewById(R.id.areapop_done);
			TextView hour7View = (TextView)datePopupView.findViewById(R.id.hour7);
			TextView hour12View = (TextView)datePopupView.findViewById(R.id.hour12);
			TextView hour16View = (TextView)datePopupView.findViewById(R.id.hour16);
			TextView hour20View = (TextView)datePopupView.findViewById(R.id.hour20);

			// The quick-hour buttons move the hour and minute wheels and rebuild the text from
			// datePrefix, so the date stays the one from when the popup opened, whatever the day
			// wheel shows.
			hour7View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = datePrefix + "07:00";
				}
			});
			
			hour12View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = datePrefix + "12:00";
				}
			});
			
			hour16View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = datePrefix + "16:00";
				}
			});
			
			hour20View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = datePrefix + "20:00";
				}
			});
			
			canclePopup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					datePopup.dismiss();
				}
			});

			donePopup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Skipped when pickMode is not 0, in which case Done only closes the popup.
					if (pickMode == 0 && selectedTimeText != null) {
						startTimeView.setText(selectedTimeText);
						Date now = null;
						try {
							now = timeFormat.parse(selectedTimeText);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Converted to seconds to match startTimestamp and what submitRecord
						// sends.
						startTimestamp = now.getTime() / 1000;
					}
					datePopup.dismiss();
				}
			});

			datePopup = new PopupWindow(datePopupView, width, LayoutParams.WRAP_CONTENT);
			// A transparent background together with outside-touchable lets a tap outside the
			// popup dismiss it.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			datePopup.setBackgroundDrawable(dw);
			datePopup.setOutsideTouchable(true);
			datePopup.setTouchable(true);
			datePopup.setFocusable(true);
			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			// Lets the keyboard show while the popup is focused and resizes the window for it.
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	// Each opening resets the wheels and selectedTimeText to the current clock, so Done with no
	// scrolling applies the current time, not the last choice.
	public void showDatePopup() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);
		// The day wheel is zero-based here: day-of-year 1 maps to item 0, day 45 to item 44.
		dayWheel.setCurrentItem(currentDayOfYear - 1);
		hourWheel.setCurrentItem(currentHour);
		minuteWheel.setCurrentItem(currentMinute);
		selectedTimeText = timeFormat.format(calendar.getTime());
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime()) + " ";
		// Anchored to the root layout at the bottom of the screen.
		datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM
				| Gravity.RIGHT, 0, 0);
	}

	// One RecordGroupUpWheelListener is shared by all three wheels.
	private View createDatePicker() {
		OnWheelScrollListener wheelChangeListener = new RecordGroupUpWheelListener(this);

		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
		currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		currentMinute = calendar.get(Calendar.MINUTE);

		View contentView = inflater.inflate(
				R.layout.wheel_noyeardate_picker, null);
		dayWheel = (WheelView) contentView.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		// The day adapter is built once with the year at creation time.
		DayWheelAdapter dayAdapter = new DayWheelAdapter(
				RecordGroupUpActivity.this, currentYear);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.addScrollingListener(wheelChangeListener);

		hourWheel = (WheelView) contentView.findViewById(R.id.hour);
		// Hours run 0 to 23 with two-digit formatting, so 7 shows as "07".
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(RecordGroupUpActivity.this, 0, 23, "%02d");
		hourAdapter.setLabel("");
		hourWheel.setViewAdapter(hourAdapter);
		// Cyclic, so scrolling past 23 wraps to 0; the minute wheel wraps 59 to 0 the same way.
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(wheelChangeListener);

		minuteWheel = (WheelView) contentView.findViewById(R.id.minute);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(RecordGroupUpActivity.this, 0, 59, "%02d");
		minuteAdapter.setLabel("");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(wheelChangeListener);

		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);

		// These starting positions are replaced by showDatePopup before the popup is ever shown.
		dayWheel.setCurrentItem(currentDayOfYear - 1);
		hourWheel.setCurrentItem(currentHour - 1);
		minuteWheel.setCurrentItem(currentMinute - 1);

		return contentView;
	}

	// Does nothing but show a toast when no network is available.
	public void submitRecord() throws Exception {

		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {	
			com.lidroid.xutils.http.RequestParams rp = new com.lidroid.xutils.http.RequestParams();
			// Every value, including the empty message and mid, goes through CryptoUtil.encrypt
			// before being added.
			rp.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			rp.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
			rp.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			rp.addBodyParameter("message", CryptoUtil.encrypt(""));
			rp.addBodyParameter("mid", CryptoUtil.encrypt(""));
			// Sent as a decimal string of seconds.
			rp.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startTimestamp)));
			rp.addBodyParameter("height", CryptoUtil.encrypt(heightEdit.getText().toString()));
			rp.addBodyParameter("weight", CryptoUtil.encrypt(weightEdit.getText().toString()));
			rp.addBodyParameter("circum", CryptoUtil.encrypt(headCircumferenceEdit.getText().toString()));
			Log.d("Http", "params: uid " + userInfo.uid + ", class_id "+ classId + ", babyid " + babyId + ", message , message , mid , startime " + Long.toString(startTimestamp) + ", height " + heightEdit.getText().toString() + ", weight " + weightEdit.getText().toString() + ", circum " + headCircumferenceEdit.getText().toString());
			// The progress dialog is shown before the asynchronous send; the request runs in the
			// background and the response goes to RecordGroupUpResponseHandler.
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			String url = "https://records.example/api/record/add_day";
			Log.d("Http", "Response:" + url);
			httpClient.send(HttpRequest.HttpMethod.POST, url, rp, new RecordGroupUpResponseHandler(this));
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	public void parseRecordsResponse(String response) {
		JSONObject json = JSONObject.parseObject(response);
		int code = json.getIntValue("code");
		String msg = json.getString("msg");
		List<DbRecordBean> records = new ArrayList<DbRecordBean>();
		if (code == 10000) {
			JSONArray resultArray = json.getJSONArray("data");
			for (int i = 0; i < resultArray.size(); i++) {
				JSONObject recordMonth = (JSONObject) resultArray.get(i);
				// The month value is read and discarded; only the day objects are kept.
				recordMonth.getString("month");
				JSONArray monthArray = recordMonth.getJSONArray("monthData");
				for (int j = 0; j < monthArray.size(); j++) {
					JSONObject recordDay = (JSONObject)monthArray.get(j);
					String day = recordDay.getString("day");
					// The whole day object is serialized back to JSON and stored as daydata.
					String daydata = JSON.toJSONString(recordDay);
					DbRecordBean record = new DbRecordBean();
					record.class_id = classId;
					// The day string goes through DateUtil.parseDateToMillis; that value, with
					// classId, is the key saveRecords deletes by.
					record.day = DateUtil.parseDateToMillis(day);
					record.daydata = daydata;
					records.add(record);
				}
			}
			// The screen closes only on success; on any other code it stays open and shows the
			// server message.
			saveRecords(records);
			finish();
		} else {
			// Concatenating with "" turns a missing msg into the text "null" rather than failing.
			Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void saveRecords(List<DbRecordBean> records) {
		// An empty list shows a "no records" toast and leaves the database untouched.
		if (records.size() < 1) {
			Toast.makeText(context, "暂无记录", Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(this);
			try {
				for (int i = 0; i < records.size(); i++) {
					// Rows for the same day and class id are deleted before saveAll, so resending
					// replaces stored days instead of duplicating them.
					db.delete(DbRecordBean.class, com.lidroid.xutils.db.sqlite.WhereBuilder.b("day", "=", records.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
				}
				db.saveAll(records); // 获取数据并存入数据库
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}	
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call in onResume.
		MobclickAgent.onPause(this);
	}
}
