/*
 * Times one feeding session for one baby, or takes its start and end from a wheel-picker popup,
 * then posts the times to a server and caches the per-day records it returns. The control button
 * starts and stops TimeService, and each broadcast it sends adds one second to elapsedMillis. The
 * session fields (elapsedMillis, startMillis, endMillis, timing, paused, durationSeconds) are
 * shared by the click handlers, the receiver and the lifecycle methods. onPause saves them through
 * MomentService under timerKey and onResume reloads them. onCreate must build the views and the
 * popup, which creates the wheels, before showDatePopup or any handler can run.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bralerio.bean.TimerEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.service.MomentService;
import com.bralerio.service.TimeService;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.DateUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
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
 * Keeps a single session per baby in instance fields; the stored copy lives under timerKey, so two
 * babies never share a timer.
 */
@SuppressLint("ResourceAsColor") @TargetApi(Build.VERSION_CODES.GINGERBREAD) public class RecordBreastMilkActivity extends Activity
{

	/**
	 * Application context from onCreate; it starts and stops TimeService, shows toasts and backs
	 * every MomentService call.
	 */
	Context context;
	private UserInfo userInfo;

	private Button backButton, saveButton;
	private TextView titleView;
	TextView controlButton, cancelButton;
	private RelativeLayout startLayout, endLayout;
	TextView timerView, startTimeView, endTimeView, durationView;

	PopupWindow datePopup;
	private LinearLayout datePopupView;
	WheelView dayWheel, hourWheel, minuteWheel;

	Calendar calendar;
	private TimerTickReceiver timerReceiver;
	public final String timerAction = "com.bralerio.SleepTimerServiceAction";
	/**
	 * Read only by the popup's Done handler; each row listener sets it just before opening the
	 * popup.
	 */
	int pickTarget = 0;// 0 click start, 1 click end
	int year;
	private int dayOfYear, hourOfDay, minuteOfHour;// 小时， 分钟;
	private LayoutInflater inflater = null;
	/**
	 * Reset to the current time each time the popup opens; the hour shortcuts rebuild it as
	 * datePrefix plus a fixed "HH:mm", so the date part stays today's.
	 */
	String pickedTime = "", datePrefix = "";// 格式如“yyyy年MM月dd日 HH:mm”
	/**
	 * Used both to display the start and end rows and to parse them back in the Done handler, so
	 * any row text not in this pattern fails to parse.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	Boolean paused = false;// false计时结束， true正在计时
	/**
	 * Set by the first press of the control button and cleared only by cancel; while true, the
	 * time rows ignore taps and the save check uses elapsedMillis instead of durationSeconds.
	 */
	public boolean timing = false;
	/**
	 * A startMillis below 1 means no start yet; the control button fills it only then, so pausing
	 * and restarting keeps the first start.
	 */
	long elapsedMillis = 0, startMillis = 0, endMillis = 0;
	private String babyId = "", babyName = "";
	String timerKey = "breast_";
	/**
	 * A durationSeconds of -1 means no accepted range, and save refuses it; the three values are
	 * sent as whole seconds.
	 */
	long durationSeconds = -1, startSeconds = 0, endSeconds = 0;
	/**
	 * Sent as class_id, stamped on every cached DbRecordBean and used in the delete filter in
	 * saveRecords.
	 */
	private String classId = "1";
	/**
	 * Set only after a successful upload so onPause does not write back the timer that
	 * handleRecordsResponse just cleared.
	 */
	public boolean saved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		babyId = getIntent().getStringExtra("babyId");
		babyName = getIntent().getStringExtra("babyName");
		// String concatenation turns a missing babyId extra into the text "null", so such sessions
		// still get a key.
		timerKey = timerKey + babyId;
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);

		setContentView(R.layout.act_recordsleep);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
		initDatePopup();
		calendar = Calendar.getInstance();

		// Register receiver
		IntentFilter filter = new IntentFilter(AppState.sleepTimeAction);
		timerReceiver = new TimerTickReceiver();
		registerReceiver(timerReceiver, filter);

	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		TimerEntity teback = MomentService.loadTimer(context, timerKey);
		// Only a stored count above zero counts as a session; a timer started and left before its
		// first tick reloads as empty.
		if (teback.milcount > 0)
		{
			startMillis = teback.firstStatTime;
			endMillis = teback.lastEndTime;
			timing = teback.isTiming;
			paused = teback.iszanting;
			startTimeView.setText(dateTimeFormat.format(startMillis));
			cancelButton.setClickable(true);
			Log.d("BBB", "onresume iszanting = " + teback.iszanting);
			// A true flag means the stopwatch was running when saved; the count is rebuilt from
			// the stored count and save time, and the service is started again.
			if (teback.iszanting)
			{
				// resume record
				elapsedMillis = MomentService.computeElapsed(teback.milcount, teback.savetime);
				controlButton.setText("暂停");
				durationView.setText("计时中");
				endTimeView.setText("计时中");
				cancelButton.setTextColor(0xFFFFFFFF);
				// start timer
				Intent recordIntent = new Intent(RecordBreastMilkActivity.this, TimeService.class);
				recordIntent.putExtra("Type", 0);
				context.startService(recordIntent);
			}
			else
			{
				// For a stopped session the durations are rebuilt from the stored values: 125000
				// ms gives durationSeconds 125 and the label "2min".
				elapsedMillis = teback.milcount;
				startSeconds = startMillis / 1000;
				endSeconds = endMillis / 1000;
				durationSeconds = elapsedMillis / 1000;
				controlButton.setText("开始");
				// Integer division floors, so 119999 ms shows as "1min".
				durationView.setText(elapsedMillis / 60000 + "min");
				endTimeView.setText(formatClock(endMillis));
				cancelButton.setTextColor(0xFFFFFFFF);
			}
			timerView.setText(formatDuration(elapsedMillis));
		}
		else
		{
			cancelButton.setClickable(false);
			timerView.setText("00:00:00");
			durationView.setText("0min");
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);

		Intent recordIntent = new Intent(RecordBreastMilkActivity.this, TimeService.class);
		recordIntent.putExtra("Type", 0);
		// Stopping the service here ends the ticks while the activity is hidden; the snapshot
		// below records when this happened.
		context.stopService(recordIntent);

		TimerEntity te = new TimerEntity();
		te.babyId = babyId;
		te.typeId = 1;
		Date date = new Date();
		// Wall-clock save time that onResume passes to MomentService.computeElapsed together with
		// the count.
		te.savetime = new Date().getTime();
		te.iszanting = paused;
		te.milcount = elapsedMillis;
		te.isTiming = timing;
		te.lastEndTime = endMillis;
		te.firstStatTime = startMillis;
		Log.d("BBB", "te.iszanting = " + te.iszanting);
		// After a successful upload, nothing is stored, so the cleared timer stays cleared.
		if (saved)
		{
		}
		else
		{
			MomentService.saveTimer(context, te, timerKey);
		}
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(timerReceiver);
		super.onDestroy();
	}

	public void initViews()
	{
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back_btn);
		saveButton = (Button) findViewById(R.id.save_btn);
		controlButton = (TextView) findViewById(R.id.control_btn);
		cancelButton = (TextView) findViewById(R.id.cancle_btn);
		startLayout = (RelativeLayout) findViewById(R.id.start_lay);
		endLayout = (RelativeLayout) findViewById(R.id.end_lay);
		startTimeView = (TextView) findViewById(R.id.starttime);
		endTimeView = (TextView) findViewById(R.id.endtime);
		durationView = (TextView) findViewById(R.id.duration);
		timerView = (TextView) findViewById(R.id.mtimer);

		titleView.setText(babyName + "/" + "母乳");

		// Cancel stays disabled until a session exists; the control button and onResume enable it.
		cancelButton.setClickable(false);
		Date date = new Date(System.currentTimeMillis());
		pickedTime = dateTimeFormat.format(date);
		// The trailing space lets the shortcut buttons append "HH:mm" and still match
		// dateTimeFormat.
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(date) + " ";
		// 设置开始时间
		startTimeView.setText(pickedTime);
		// 设置结束时间
		endTimeView.setText(pickedTime);
		// 设置取消按钮颜色
		cancelButton.setTextColor(context.getResources().getColor(R.color.cancle_gray));

		startLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Manual editing is only possible before the stopwatch has been used.
				if (!timing)
				{
					pickTarget = 0;
					showDatePopup();
				}
			}
		});

		endLayout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!timing)
				{
					pickTarget = 1;
					showDatePopup();
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Running state is read from the control button's label: while it shows the pause
				// text, the stopwatch is running and saving is refused.
				if (controlButton.getText().toString().equals("暂停"))
				{
					Toast.makeText(context, getResources().getString(R.string.is_timing), Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A timed session needs at least one tick. A manual one needs durationSeconds
					// of at least 0, which Done sets only when the end is not before the start.
					if (timing)
					{
						if (elapsedMillis < 1)
						{
							Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					else
					{
						if (durationSeconds < 0)
						{
							Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// Any exception from uploadRecord, such as one from encryption, is only
					// printed; no message reaches the user.
					try
					{
						uploadRecord();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});

		controlButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Date date = new Date();
				if (startMillis < 1)
				{
					startMillis = date.getTime();
				}
				cancelButton.setClickable(true);
				timing = true;
				// The button toggles: with paused false it starts the service and shows the pause
				// label, otherwise it stops the service and shows the result.
				if (!paused)
				{// 开始
					// start timer
					Intent recordIntent = new Intent(RecordBreastMilkActivity.this, TimeService.class);
					recordIntent.putExtra("Type", 0);
					context.startService(recordIntent);
					paused = true;
					controlButton.setText("暂停");
					durationView.setText("计时中");
					endTimeView.setText("计时中");
					startTimeView.setText(dateTimeFormat.format(startMillis));
					cancelButton.setTextColor(0xFFFFFFFF);
				}
				else
				{// 结束
					// endSeconds below is taken from this reading; endMillis is read again further
					// down for the clock label and the stored timer.
					endMillis = date.getTime();
					// stop timer
					Intent recordIntent = new Intent(RecordBreastMilkActivity.this, TimeService.class);
					recordIntent.putExtra("Type", 0);
					context.stopService(recordIntent);
					paused = false;

					startSeconds = startMillis / 1000;
					endSeconds = endMillis / 1000;

					controlButton.setText("开始");
					// The duration comes from counted ticks, not from end minus start: three ticks
					// give 3000 ms and durationSeconds 3.
					durationSeconds = elapsedMillis / 1000;
					durationView.setText(elapsedMillis / 60000 + "min");
					endMillis = new Date().getTime();
					endTimeView.setText(formatClock(endMillis));
					cancelButton.setTextColor(0xFFFFFFFF);
				}
			}
		});

		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// stop timer
				Intent recordIntent = new Intent(RecordBreastMilkActivity.this, TimeService.class);
				recordIntent.putExtra("Type", 0);
				context.stopService(recordIntent);

				// The stored timer is cleared and every field goes back to its initial value, so a
				// later onPause stores a zero count that onResume treats as no session.
				MomentService.clearTimer(context, timerKey);

				startMillis = 0;
				endMillis = 0;
				timing = false;
				elapsedMillis = 0;
				paused = false;
				durationSeconds = -1;
				startSeconds = 0;
				endSeconds = 0;

				timerView.setText("00:00:00");
				// This text does not match dateTimeFormat, so a later start pick is accepted
				// without an order check.
				endTimeView.setText("00:00");
				durationView.setText("0min");
				controlButton.setText("开始");
				cancelButton.setTextColor(context.getResources().getColor(R.color.cancle_gray));
				cancelButton.setClickable(false);
			}
		});
	}

	public void initDatePopup()
	{
		int Width = getWindowManager().getDefaultDisplay().getWidth();
		// The popup and its wheels are built once and reused on every open.
		if (datePopup == null)
		{
			datePopupView = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_date, null);
			((LinearLayout) datePopupView.findViewById(R.id.datepackerlay)).addView(createDatePickerView());
			TextView cancle = (TextView) datePopupView.findViewById(R.id.areapop_cancle);
			TextView done = (TextView) datePopupView.findViewById(R.id.areapop_done);
			TextView hour7 = (TextView) datePopupView.findViewById(R.id.hour7);
			TextView hour12 = (TextView) datePopupView.findViewById(R.id.hour12);
			TextView hour16 = (TextView) datePopupView.findViewById(R.id.hour16);
			TextView hour20 = (TextView) datePopupView.findViewById(R.id.hour20);
			// Each shortcut sets the hour wheel to a fixed hour and the minutes to 0, and uses
			// today's datePrefix whatever the day wheel shows.
			hour7.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					pickedTime = datePrefix + "07:00";
				}
			});
			hour12.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					pickedTime = datePrefix + "12:00";
				}
			});
			hour16.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					pickedTime = datePrefix + "16:00";
				}
			});
			hour20.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					pickedTime = datePrefix + "20:00";
				}
			});
			cancle.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					datePopup.dismiss();
				}
			});
			done.setOnClickListener(new OnClickListener()
			{
				public void onClick(View arg0)
				{
					// Start pick: the chosen time is checked against the end row's current text.
					if (pickTarget == 0 && pickedTime != null)
					{
						Date startDate = null;
						Date endDate = null;
						try
						{
							startDate = dateTimeFormat.parse(pickedTime);
							endDate = dateTimeFormat.parse(endTimeView.getText().toString());
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						// An unparsable end row, such as "00:00" after cancel or the "HH:mm" clock
						// after the stopwatch stops, lets the start be set with no order check and
						// no duration change.
						if (endDate == null)
						{
							startTimeView.setText(pickedTime);
							datePopup.dismiss();
							return;
						}
						Log.d("AAA", "end.getTime() = " + endDate.getTime());
						Log.d("AAA", "sta.getTime() = " + startDate.getTime());
						// These are assigned before the order check, so they change even for a
						// rejected range; durationSeconds of -1 still blocks saving.
						startSeconds = startDate.getTime() / 1000;
						endSeconds = endDate.getTime() / 1000;
						// Example: start 08:00 and end 08:45 give 2700000 ms, so durationSeconds
						// 2700 and the label "45min".
						long durstion = endDate.getTime() - startDate.getTime();
						if (durstion >= 0)
						{
							startTimeView.setText(pickedTime);
							durationSeconds = durstion / 1000;
							durstion = durstion / 60000;
							durationView.setText(durstion + "min");
						}
						else
						{
							Toast.makeText(RecordBreastMilkActivity.this, "结束时间需要大于开始时间", Toast.LENGTH_SHORT).show();
							durationSeconds = -1;
						}

					}
					if (pickTarget == 1 && pickedTime != null)
					{
						Date startDate = null;
						Date endDate = null;
						try
						{
							// End pick: the start row text is parsed; each place that writes it
							// uses dateTimeFormat.
							startDate = dateTimeFormat.parse(startTimeView.getText().toString());
							endDate = dateTimeFormat.parse(pickedTime);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						startSeconds = startDate.getTime() / 1000;
						endSeconds = endDate.getTime() / 1000;

						long durstion = endDate.getTime() - startDate.getTime();

						if (durstion >= 0)
						{
							endTimeView.setText(pickedTime);
							durationSeconds = durstion / 1000;
							durstion = durstion / 60000;
							durationView.setText(durstion + "min");
						}
						else
						{
							Toast.makeText(RecordBreastMilkActivity.this, "结束时间需要大于开始时间", Toast.LENGTH_SHORT).show();
							durationSeconds = -1;
						}
					}
					// The popup closes after either branch, including when the range was rejected.
					datePopup.dismiss();
				}
			});
			datePopup = new PopupWindow(datePopupView, Width, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A non-null background drawable is what lets outside touches and the back key dismiss
			// the popup.
			datePopup.setBackgroundDrawable(new ColorDrawable(0));// 物理返回键可以返回
			datePopup.setOutsideTouchable(true);
			datePopup.setTouchable(true);
			// Focusable, so the popup takes key events while shown.
			datePopup.setFocusable(true);
			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	public void showDatePopup()
	{
		// Every open resets the wheels and pickedTime to now, so an earlier choice in the popup is
		// not kept.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);// 获取当前的年份
		dayOfYear = c.get(Calendar.DAY_OF_YEAR);// 获取当前的日期
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);// 小时
		minuteOfHour = c.get(Calendar.MINUTE);// 分钟
		// The day wheel is zero-based by day of year: 1 February is day 32, index 31.
		dayWheel.setCurrentItem(dayOfYear - 1);
		hourWheel.setCurrentItem(hourOfDay);
		minuteWheel.setCurrentItem(minuteOfHour);
		pickedTime = dateTimeFormat.format(c.getTime());
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()) + " ";
		datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	private View createDatePickerView()
	{
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);// 获取当前的年份
		dayOfYear = c.get(Calendar.DAY_OF_YEAR);// 获取当前的日期
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);// 小时
		minuteOfHour = c.get(Calendar.MINUTE);// 分钟

		View view = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		// Cyclic wheels scroll from the last item back to the first.
		dayWheel.setCyclic(true);
		DayWheelAdapter dayAdapter = new DayWheelAdapter(RecordBreastMilkActivity.this, year);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.addScrollListener(wheelChangedListener);

		hourWheel = (WheelView) view.findViewById(R.id.hour);
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(RecordBreastMilkActivity.this, 0, 23, "%02d");
		hourAdapter.setLabel("");
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollListener(wheelChangedListener);

		minuteWheel = (WheelView) view.findViewById(R.id.minute);
		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(RecordBreastMilkActivity.this, 0, 59, "%02d");
		minuteAdapter.setLabel("");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollListener(wheelChangedListener);

		// 改变显示的个数
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);
		// 设置显示的位置
		int day_position = dayOfYear - 1;
		// These starting positions are replaced by showDatePopup each time the popup opens.
		int hour_position = hourOfDay - 1;
		int minute_position = minuteOfHour - 1;
		dayWheel.setCurrentItem(day_position);
		hourWheel.setCurrentItem(hour_position);
		minuteWheel.setCurrentItem(minute_position);
		return view;
	}

	/**
	 * Created by a field initializer, which runs before onCreate, so the listener exists when
	 * createDatePickerView attaches it to all three wheels.
	 */
	OnWheelScrollListener wheelChangedListener = new RecordBreastMilkScrollListener(this);

	public String formatDuration(long msSeconds)
	{
		long seconds = msSeconds / 1000;// 总时长s
		// Durations of 100 hours or more show as zeros, which keeps the hour part at two digits.
		if (seconds >= 100 * 60 * 60)
		{
			return "00:00:00";
		}
		else
		{
			// Each part gets a leading "0" and keeps its last two characters. Example: 3725000 ms
			// gives 3725 s, so hour 1, minute (3725-3600)/60 = 2 and second 3725-3600-120 = 5,
			// giving "01:02:05".
			String hour = "0" + seconds / (60 * 60);
			hour = hour.substring(hour.length() - 2, hour.length());
			String minute = "0" + (seconds - (60 * 60) * (seconds / (60 * 60))) / 60;
			minute = minute.substring(minute.length() - 2, minute.length());
			String second = "0" + (seconds - (60 * 60) * (seconds / (60 * 60)) - 60 * ((seconds - (60 * 60) * (seconds / (60 * 60))) / 60)) / 1;

			second = second.substring(second.length() - 2, second.length());
			return hour + ":" + minute + ":" + second;
		}
	}

	public String formatClock(long msSeconds)
	{
		// Time of day only, in the default time zone; the result does not match dateTimeFormat.
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
		return sf.format(msSeconds);
	}

	class TimerTickReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			int type = intent.getIntExtra("Type", -1);
			// Every broadcast adds exactly 1000 ms whatever its extras, so the count equals the
			// number of broadcasts received.
			elapsedMillis = elapsedMillis + 1000;

			int elapsedSeconds = (int) (elapsedMillis / 1000);
			timerView.setText(formatDuration(elapsedMillis));
		}
	}

	public void uploadRecord() throws Exception
	{

		boolean success = NetworkUtils.isNetworkAvailable(RecordBreastMilkActivity.this);
		// With no network the user only gets a toast and nothing is sent.
		if (!success)
		{
			Toast.makeText(RecordBreastMilkActivity.this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// Each body value is encrypted on its own; the times go as decimal strings of Unix
			// seconds.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			params.addBodyParameter("message", CryptoUtil.encrypt(""));
			params.addBodyParameter("mid", CryptoUtil.encrypt(""));
			params.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startSeconds)));
			params.addBodyParameter("endtime", CryptoUtil.encrypt(Long.toString(endSeconds)));
			params.addBodyParameter("duration", CryptoUtil.encrypt(Long.toString(durationSeconds)));
			Log.d("Http",
					"params: uid " + userInfo.uid + ", class_id " + 1 + ", babyid " + babyId + ", message " + "" + ", message "
							+ "" + ", mid " + "" + ", startime " + Long.toString(startSeconds) + ", endtime "
							+ Long.toString(endSeconds) + ", duration " + Long.toString(durationSeconds));
			ProgressDialogHelper.showProgress(RecordBreastMilkActivity.this);
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:" + "http://records.example/api/record/add_day");
			// The response is handled by RecordBreastMilkCallback, which receives this activity.
			client.send(HttpRequest.HttpMethod.POST, "http://records.example/api/record/add_day", params, new RecordBreastMilkCallback(
					RecordBreastMilkActivity.this));
		}

	}

	@SuppressLint("SimpleDateFormat")
	public void handleRecordsResponse(String response)
	{
		JSONObject jtResult = JSONObject.parseObject(response);
		int code = jtResult.getIntValue("code");
		String msg = jtResult.getString("msg");

		List<DbRecordBean> recordList = new ArrayList<DbRecordBean>();
		// Only code 10000 counts as success; the data holds months, and each month's monthData
		// holds day objects.
		if (code == 10000)
		{
			// The stored timer is cleared before the records are parsed, and saved is set after
			// they are written, so the onPause that follows finish skips saving.
			MomentService.clearTimer(context, timerKey);
			JSONArray jaResult = jtResult.getJSONArray("data");
			for (int i = 0; i < jaResult.size(); i++)
			{
				JSONObject monthJson = (JSONObject) jaResult.get(i);
				String month = monthJson.getString("month");

				JSONArray monthDataJsons = monthJson.getJSONArray("monthData");
				for (int j = 0; j < monthDataJsons.size(); j++)
				{
					JSONObject dataJson = (JSONObject) monthDataJsons.get(j);
					String day = dataJson.getString("day");
					// The whole day object is serialized into daydata, and its day string becomes
					// milliseconds through DateUtil.
					String daydata = JSON.toJSONString(dataJson);
					// turn day and daydata to DbRecordBean
					DbRecordBean dbrb = new DbRecordBean();
					dbrb.class_id = classId;
					dbrb.day = DateUtil.parseDateToMillis(day);
					dbrb.daydata = daydata;
					recordList.add(dbrb);
				}
			}

			saveRecords(recordList);
			saved = true;

			finish();
		}
		else
		{
			// msg + "" turns a missing message into the text "null" rather than failing.
			Toast.makeText(RecordBreastMilkActivity.this, msg + "", Toast.LENGTH_SHORT).show();
		}
	}

	public void saveRecords(List<DbRecordBean> recordList)
	{
		// An empty list only shows a toast, and the cache is left unchanged.
		if (recordList.size() < 1)
		{
			Toast.makeText(context, "暂无记录", Toast.LENGTH_SHORT).show();
		}
		else
		{
			com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(RecordBreastMilkActivity.this);
			try
			{
				// Existing rows of this class with the same day and no baby id are deleted before the new list is inserted, so
				// each day keeps only the copy from the latest response. A storage failure partway
				// can leave some days deleted and not written again.
				for (int i = 0; i < recordList.size(); i++)
				{
					db.delete(DbRecordBean.class, com.lidroid.xutils.db.sqlite.WhereBuilder.b("day", "=", recordList.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
				}
				db.saveAll(recordList);
			}
			catch (com.lidroid.xutils.exception.DbException e)
			{
				e.printStackTrace();
			}
		}
	}

}
