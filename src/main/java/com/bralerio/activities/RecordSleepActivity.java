/*
 * Lets the user record one sleep session for a baby, either by running a timer or by picking start
 * and end times in a wheel popup, and uploads it. While the timer runs, TimeService broadcasts
 * ticks, and TimerReceiver adds one second to elapsedMillis for each tick. The timer state is
 * written by onPause and read back by onResume under a key made for each baby. The popup's Done
 * button works out startStamp, endStamp and durationSeconds from the two shown times. Saving sends
 * those values to the server in encrypted form. handleResponse then stores the returned day data
 * in the local database, clears the stored timer and closes the screen.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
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

//睡眠记录页面
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
public class RecordSleepActivity extends Activity{
	private TextView titleView; //标题
	TextView startTimeView,endTimeView,durationView,timerView;  //开始时间，结束时间，时长,计时器
	private  LinearLayout popupView;
	WheelView dayWheel,hourWheel,minuteWheel;
	private int dayOfYear,hourOfDay;  //当前年月日，时分
	private int minuteOfHour;  
	private LayoutInflater inflater = null; 
	private Button backButton,saveButton;  //后退按钮，保存按钮
	TextView controlButton,cancelButton; //控制按钮 开始，暂停，继续，关闭时，取消按钮
	private RelativeLayout startLayout,endLayout;   //开始时间选择区域，结束时间选择区域
	PopupWindow datePopup;  //时间控件选择区域
	String selectedTime="",datePrefix=""; //选择的时间，以及其前缀
	SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy年MM月dd日 HH:mm"); //时间格式
	/**
	 * True only while ticks are being counted. It is stored as the entity's iszanting flag, and
	 * the control button flips it.
	 */
	Boolean timerRunning=false;
	long elapsedMillis=0;    //时间控件时长，计时器时长
	long startTime=0,endTime=0;   //开始时间戳,结束时间戳
	private TimerReceiver timerReceiver;
	public final String action="com.bralerio.SleepTimerServiceAction";
	/**
	 * Set on the first control press and cleared only by cancel. While it is true the start and
	 * end pickers are disabled, and the save check uses elapsedMillis instead of durationSeconds.
	 */
	public boolean isTiming =false;
	/**
	 * Sent encrypted as class_id. It is also written into each stored DbRecordBean and used in the
	 * delete filter in saveRecords.
	 */
	private String babyId="",classId="4"; //宝贝id
	Context context;
	private UserInfo userInfo;
	String timerKey="sleep_";  //计时器保存数据时的key（包含babyId）
	int pickTarget=0; //picking start time or end time ,0 start, 1 end
	/**
	 * A value of -1 means there is no valid duration, and save refuses it. Pausing sets it, and so
	 * does a picker range whose end is not before its start. Cancel and a reversed range set it
	 * back to -1.
	 */
	long durationSeconds=-1;
	/**
	 * Both are in seconds, taken from millisecond times by dividing by 1000, and are uploaded as
	 * startime and endtime.
	 */
	long startStamp=0,endStamp=0;
	private String babyName=""; //宝贝姓名
	Calendar calendar;
	public boolean saved=false; //防止在保存后再执行onPause时重复保存
	int year;
	/**
	 * One listener instance is shared by the day, hour and minute wheels.
	 */
	OnWheelScrollListener wheelListener = new RecordSleepWheelListener(this);
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		babyId = this.getIntent().getStringExtra("babyId"); 
		babyName = this.getIntent().getStringExtra("babyName"); 
		// The key differs per baby, so each baby's timer is stored separately; babyId "12" gives
		// "sleep_12".
		timerKey += babyId;
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		setContentView(R.layout.act_recordsleep);
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		initViews();
		initDatePopup();
		calendar = Calendar.getInstance();
		// Registered here and unregistered in onDestroy, so ticks update elapsedMillis for the
		// activity's whole lifetime, not just while it is visible.
		IntentFilter timerFilter = new IntentFilter(AppState.sleepTimeAction);
		timerReceiver = new TimerReceiver();
		this.registerReceiver(timerReceiver,timerFilter);
    }  
	@Override
	public void onResume(){ 
		super.onResume();
		MobclickAgent.onResume(this);
		TimerEntity record = MomentService.loadTimer(context,timerKey);
		// A stored timer with zero elapsed time counts as no timer: the screen shows zeros and
		// cancel stays disabled.
		if(record.milcount>0){
			startTime = record.firstStatTime;
			endTime = record.lastEndTime;
			isTiming = record.isTiming;
			timerRunning = record.iszanting;
			startTimeView.setText(timeFormat.format(startTime));			
			cancelButton.setClickable(true);
			Log.d("BBB","onresume iszanting = "+record.iszanting);
			// For a timer that was running, elapsed time comes from computeElapsed using the
			// stored count and the moment it was saved. The service is restarted because onPause
			// stopped it.
			if (record.iszanting) { //is running
				elapsedMillis = MomentService.computeElapsed(record.milcount,record.savetime);
				controlButton.setText("暂停");
				durationView.setText("计时中");
				endTimeView.setText("计时中");
				cancelButton.setTextColor(Color.WHITE);
				Intent i= new Intent(this,TimeService.class);
				i.putExtra("Type", 0);
				context.startService(i);
			}else { //is pausing
				// For a paused timer, the stamps and durationSeconds are rebuilt from the stored
				// values, so save works at once without pressing the control button again.
				elapsedMillis = record.milcount;
				startStamp = startTime/1000;
				endStamp =  endTime/1000;
				durationSeconds = elapsedMillis/1000;
				controlButton.setText("开始");
				durationView.setText(elapsedMillis/60000+"min");
				endTimeView.setText(formatClock(endTime));
				cancelButton.setTextColor(Color.WHITE);
			}
			timerView.setText(formatDuration(elapsedMillis));
		}else{
			cancelButton.setClickable(false);
			timerView.setText("00:00:00");
			durationView.setText("0min");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The service is stopped whenever the screen leaves the foreground, so no ticks are
		// counted while it is hidden. onResume restarts it if the timer was running.
		Intent i= new Intent(this,TimeService.class);
		i.putExtra("Type", 0);
		context.stopService(i);
		TimerEntity te = new TimerEntity();
		te.babyId = babyId;
		te.typeId = 1;   
		Date date =new Date();
		te.savetime=new Date().getTime();
		te.iszanting =timerRunning;
		te.milcount = elapsedMillis;
		te.isTiming = isTiming;
		te.lastEndTime = endTime;
		te.firstStatTime = startTime;
		Log.d("BBB","te.iszanting = "+te.iszanting);
		// After a successful upload, handleResponse clears the stored timer and calls finish,
		// which leads to onPause. Without this flag the old timer would be written back.
		if(!saved)
			MomentService.saveTimer(context, te,timerKey);
	}
	@Override
	protected void onDestroy(){
		this.unregisterReceiver(timerReceiver);
		super.onDestroy();
	}
	public void initViews(){
		titleView = (TextView)findViewById(R.id.title);
		backButton = (Button)findViewById(R.id.back_btn);
		saveButton = (Button)findViewById(R.id.save_btn);
		controlButton = (TextView)findViewById(R.id.control_btn);
		cancelButton = (TextView)findViewById(R.id.cancle_btn);
		startLayout = (RelativeLayout)findViewById(R.id.start_lay);
		endLayout = (RelativeLayout)findViewById(R.id.end_lay);
		startTimeView = (TextView)findViewById(R.id.starttime);
		endTimeView = (TextView)findViewById(R.id.endtime);
		durationView = (TextView)findViewById(R.id.duration);
		timerView = (TextView)findViewById(R.id.mtimer);
		titleView.setText(babyName+"/睡觉");
		cancelButton.setClickable(false);
		Date date = new Date(System.currentTimeMillis());
		selectedTime = timeFormat.format(date);
		// The date part keeps a trailing space, so appending "HH:mm" gives a full string in
		// timeFormat that the Done handler can parse.
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(date) + " "; //截取日期部分并加一个空格
		startTimeView.setText(selectedTime);
		endTimeView.setText(selectedTime);		
		cancelButton.setTextColor(context.getResources().getColor(R.color.cancle_gray));
		
		startLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Manual picking is allowed only before the timer has been used; once isTiming is
				// set, taps here do nothing.
				if(!isTiming){
					pickTarget = 0;
					showDatePopup();
				}				
			}
		});
		
		endLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!isTiming){
					pickTarget = 1;
					showDatePopup();
				}
			}
		});
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		saveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The button shows "暂停" only while the timer runs, so a running timer cannot be
				// saved until it is paused.
				if(controlButton.getText().toString().equals("暂停")){
					Toast.makeText(context,getResources().getString(R.string.is_timing) , Toast.LENGTH_SHORT).show();
				}else{
					// Timer mode needs at least 1 ms counted. Manual mode needs durationSeconds of
					// 0 or more, so equal start and end times (0) still pass.
					if(isTiming){
						if(elapsedMillis<1){
							Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
							return;
						}
					}else{
						if(durationSeconds<0){
							Toast.makeText(context, getResources().getString(R.string.no_record), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Any exception from uploadRecord, including one from encryption, is only
					// printed, and the screen stays open.
					try {
						uploadRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}
		});
		controlButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {  //点击开始，暂停，继续时触发
				Date date = new Date();
				// startTime is zero only before the first press or after cancel. Later presses
				// after a pause keep the first start, so a resumed run belongs to the same
				// session.
				if(startTime<1){  //first
					startTime = date.getTime(); 
				}
				cancelButton.setClickable(true);
				isTiming = true;
				if(!timerRunning){ //如果处于停止状态
					Intent i= new Intent(RecordSleepActivity.this,TimeService.class);
					i.putExtra("Type", 0);
					context.startService(i);					
					timerRunning = true;
					controlButton.setText("暂停");
					durationView.setText("计时中");
					endTimeView.setText("计时中");
					startTimeView.setText(timeFormat.format(startTime)); //start time
					cancelButton.setTextColor(Color.WHITE);
				}else{ //如果处于暂停状态
					endTime = date.getTime(); 
					Intent i= new Intent(RecordSleepActivity.this,TimeService.class);
					i.putExtra("Type", 0);
					context.stopService(i);
					timerRunning = false;
					startStamp = startTime/1000;
					endStamp =  endTime/1000;
					// The duration comes from the counted ticks, not from end minus start, so
					// paused gaps are left out. For example: start at 22:00, run 30 min, pause 10
					// min, run 20 min. That gives 3000 seconds ("50min"), although the clock span
					// is 60 minutes.
					durationSeconds = elapsedMillis/1000;			
					controlButton.setText("开始");
					durationView.setText(elapsedMillis/60000+"min");
					endTime = new Date().getTime();
					endTimeView.setText(formatClock(endTime));
					cancelButton.setTextColor(Color.WHITE);
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The service is stopped before the fields are reset so that ticks stop. The
				// stored timer is cleared as well, so onResume will not bring it back.
				Intent i= new Intent(RecordSleepActivity.this,TimeService.class);
				i.putExtra("Type", 0);
				context.stopService(i);
				MomentService.clearTimer(context,timerKey);
				startTime=0;endTime=0;isTiming=false; elapsedMillis=0;timerRunning=false;durationSeconds=-1;
				startStamp=0;endStamp=0;
				timerView.setText("00:00:00");
				// "00:00" does not match timeFormat. A later start pick therefore fails to parse
				// the end time and takes the branch that sets only the start text.
				endTimeView.setText("00:00");
				durationView.setText("0min");				
				controlButton.setText("开始");		
				cancelButton.setTextColor(context.getResources().getColor(R.color.cancle_gray));
				cancelButton.setClickable(false);
			}
		});
	}
	
	public void initDatePopup(){
		Display display = getWindowManager().getDefaultDisplay();
    	// The popup takes the full display width and wraps its content in height.
    	int width = display.getWidth();
		// The popup and its listeners are built only once; later calls do nothing.
		if(datePopup==null){
			popupView = (LinearLayout) getLayoutInflater().inflate( R.layout.pop_date, null);				
			LinearLayout datelayout = (LinearLayout)popupView.findViewById(R.id.datepackerlay);
			datelayout.addView(createDatePicker());
			TextView cancleButton = (TextView) popupView.findViewById(R.id.areapop_cancle);
			TextView doneButton = (TextView) popupView.findViewById(R.id.areapop_done);
			TextView hour7=(TextView)popupView.findViewById(R.id.hour7);
			TextView hour12=(TextView)popupView.findViewById(R.id.hour12);
			TextView hour16=(TextView)popupView.findViewById(R.id.hour16);
			TextView hour20=(TextView)popupView.findViewById(R.id.hour20);
			hour7.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					// The quick hour buttons use the date in datePrefix: today, or the day last
					// scrolled to on the wheel.
					selectedTime = datePrefix+"07:00";
				}
			});
			hour12.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"12:00";
				}
			});
			hour16.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"16:00";
				}
			});
			hour20.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"20:00";
				}
			});
			cancleButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					datePopup.dismiss();
				}
			});
			doneButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(pickTarget==0 && selectedTime!=null){
						Date sta=null,end = null;
						try {
							sta = timeFormat.parse(selectedTime); 
							end = timeFormat.parse(endTimeView.getText().toString());
						} catch (ParseException e) {
							e.printStackTrace();
						} 
						// end is null when the end view holds text that timeFormat cannot parse,
						// such as "计时中" or "00:00". The start is then accepted without working out
						// a duration.
						if(end==null){
							startTimeView.setText(selectedTime);
							datePopup.dismiss();
							return;
						}
						Log.d("AAA","end.getTime() = "+end.getTime());
						Log.d("AAA","sta.getTime() = "+sta.getTime());
						startStamp = sta.getTime()/1000; 
						endStamp =  end.getTime()/1000;						
						// Example: start "2024年01月01日 22:30" and end "2024年01月02日 06:45" differ by
						// 29,700,000 ms. That gives durationSeconds 29700 and the text "495min".
						long duration=end.getTime()-sta.getTime();
						if(duration>=0){
							startTimeView.setText(selectedTime);
							durationSeconds = duration/1000;
							long minuts=duration/60000;
							durationView.setText(minuts+"min");
						}else{
							Toast.makeText(RecordSleepActivity.this, "结束时间需要大于开始时间",Toast.LENGTH_SHORT).show();
							// On a reversed range the start text is left unchanged, and the -1
							// makes save reject the record until a valid range is picked.
							durationSeconds= -1;
						}
					}					
					if(pickTarget==1 && selectedTime!=null){
						Date sta=null,end = null;
						try {
							// For an end pick, the start comes from the start view's text, which
							// holds either the initial current time or an earlier accepted pick.
							sta = timeFormat.parse(startTimeView.getText().toString());
							end = timeFormat.parse(selectedTime);							
						} catch (ParseException e) {
							e.printStackTrace();
						} 						
						startStamp = sta.getTime()/1000; 
						endStamp =  end.getTime()/1000;
						long duration=end.getTime()-sta.getTime();
						if(duration>=0){
							endTimeView.setText(selectedTime);
							long minuts=duration/60000;
							durationView.setText(minuts+"min");
							durationSeconds = duration/1000;
						}else{
							Toast.makeText(RecordSleepActivity.this, "结束时间需要大于开始时间",Toast.LENGTH_SHORT).show();
							durationSeconds = -1;
						}
					}				
					datePopup.dismiss();
				}
			});			
			datePopup = new PopupWindow(popupView, width, LayoutParams.WRAP_CONTENT);  
			// The transparent background, together with setOutsideTouchable, lets a touch outside
			// the popup dismiss it.
			datePopup.setBackgroundDrawable(new ColorDrawable(0));
			datePopup.setOutsideTouchable(true);  
			datePopup.setTouchable(true);  
			datePopup.setFocusable(true);  
			datePopup.setAnimationStyle(R.style.popwin_anim_style);
			datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
			datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		}
	}
	
	public void showDatePopup(){  
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = c.get(Calendar.MINUTE);
		// Wheel items are zero-based, so day-of-year 1 is item 0. Each opening resets the wheels,
		// selectedTime and datePrefix to now, so pressing Done without scrolling confirms the
		// current time.
		dayWheel.setCurrentItem(dayOfYear-1);
		hourWheel.setCurrentItem(hourOfDay);
		minuteWheel.setCurrentItem(minuteOfHour);
		selectedTime = timeFormat.format(c.getTime()); 
		datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()) + " ";
		// The popup is anchored to the root layout at the bottom edge.
		datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
	}
	
	private View createDatePicker() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		dayOfYear = c.get(Calendar.DAY_OF_YEAR);
		hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		minuteOfHour = c.get(Calendar.MINUTE);
		View mainview = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
		dayWheel = (WheelView)mainview.findViewById(R.id.day);
		dayWheel.setCyclic(true);
		// The day wheel's adapter is built for the current year and is cyclic, so scrolling past
		// the last day wraps around to the first.
		DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(RecordSleepActivity.this,year);
		dayWheel.setViewAdapter(dayWheelAdapter);
		dayWheel.addScrollingListener(wheelListener);
		hourWheel=(WheelView)mainview.findViewById(R.id.hour);
		// Hours run from 0 to 23 and minutes from 0 to 59, each shown as two digits with "%02d".
		NumericWheelAdapter hourwheelAdapter=new NumericWheelAdapter(RecordSleepActivity.this, 0, 23, "%02d");
		hourwheelAdapter.setSuffix("");//设置后缀
		hourWheel.setViewAdapter(hourwheelAdapter);
		hourWheel.setCyclic(true);
		hourWheel.addScrollingListener(wheelListener);
		minuteWheel=(WheelView)mainview.findViewById(R.id.minute);
		NumericWheelAdapter minutewheelAdapter=new NumericWheelAdapter(RecordSleepActivity.this, 0, 59, "%02d");
		minutewheelAdapter.setSuffix("");//设置后缀
		minuteWheel.setViewAdapter(minutewheelAdapter);
		minuteWheel.setCyclic(true);
		minuteWheel.addScrollingListener(wheelListener);
		// Seven items are visible on each wheel, with the selected one in the middle.
		dayWheel.setVisibleItems(7);
		hourWheel.setVisibleItems(7);
		minuteWheel.setVisibleItems(7);
		dayWheel.setCurrentItem(dayOfYear-1);
		hourWheel.setCurrentItem(hourOfDay-1);
		minuteWheel.setCurrentItem(minuteOfHour-1);
		return mainview;
	}
	
	public String formatDuration(long milsecond){  
		long second = milsecond/1000;
        String duration="";
        // 100 hours or more would need three hour digits, so that case returns all zeros.
        if(second>=100*3600){
        	duration="00:00:00";
        }else{ 
            // Example: 3,725,000 ms is 3725 s, which gives h=1, m=(3725-3600)/60=2 and s=5,
            // formatted as "01:02:05".
            long h = second/3600;
            String hh = "0"+h;
            // Padding works by putting "0" in front and keeping the last two characters, so "01"
            // stays "01" and "012" becomes "12".
            hh = hh.substring(hh.length()-2,hh.length());         
            long m=(second-h*3600)/60;
            String mm = "0"+m;
            mm = mm.substring(mm.length()-2,mm.length());  
            long s=(second-h*3600-m*60)/1;
            String ss = "0"+s;
            ss = ss.substring(ss.length()-2,ss.length());
            duration = hh+":"+mm+":"+ss;
        }  
        return duration;  
	}
	 
	public String formatClock(long time) {  //时间戳返回只有时分的时间
		// Only hours and minutes are kept, so an end time on another day shows no date.
		SimpleDateFormat ft = new SimpleDateFormat("HH:mm"); 
		return ft.format(time);   
	}
	
	public void uploadRecord() throws Exception{ //保存记录，如果网络可用则上传至服务器，否则提示网络不可用
		// When offline, only a toast appears. Nothing is uploaded, and the timer state is still
		// stored by the next onPause.
		if(!NetworkUtils.isNetworkAvailable(this)){
			Toast.makeText(this,getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
		}else{
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			// Every body parameter, including the empty message and mid, is passed through
			// CryptoUtil.encrypt before it is sent.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			params.addBodyParameter("message", CryptoUtil.encrypt(""));
			params.addBodyParameter("mid", CryptoUtil.encrypt(""));	
			params.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startStamp)));
			params.addBodyParameter("endtime", CryptoUtil.encrypt(Long.toString(endStamp)));
			params.addBodyParameter("duration", CryptoUtil.encrypt(Long.toString(durationSeconds)));
			Log.d("Http","params: uid "+userInfo.uid+", class_id "+1+", babyid "+babyId
					+", message , message , mid "+", startime "+Long.toString(startStamp)
					+", endtime "+Long.toString(endStamp)+", duration "+Long.toString(durationSeconds));
			// The progress dialog is shown before the asynchronous POST.
			// RecordSleepResponseHandler receives the result and is given this activity.
			ProgressDialogHelper.showProgress(this);
			HttpUtils httpClient = new HttpUtils();
			String urlStr = "https://records.example/api/record/add_day";
			Log.d("Http","Response:"+urlStr);
			httpClient.send(HttpRequest.HttpMethod.POST, urlStr, params, new RecordSleepResponseHandler(this));
		}
	}
	
	@SuppressLint("SimpleDateFormat") public void handleResponse(String jsonstr){ //处理保存睡觉记录时服务器返回的数据
		JSONObject jb = JSONObject.parseObject(jsonstr);
		int code = jb.getIntValue("code");
		String msg = jb.getString("msg"); 
		List<DbRecordBean> records_day = new ArrayList<DbRecordBean>();
		// Only code 10000 counts as success; any other code shows the server's msg and keeps the
		// screen open.
		if(code==10000){
			// The data is an array of months, and each month holds a monthData array of day
			// objects. Each day becomes one DbRecordBean.
			JSONArray jArray = jb.getJSONArray("data");
			for(int i=0;i<jArray.size();i++){  //月份
				JSONObject JObject1 = (JSONObject) jArray.get(i);
				String date = JObject1.getString("month");  //当前月份
				JSONArray jArray2 = JObject1.getJSONArray("monthData");
				for(int j=0;j<jArray2.size();j++){   //天
    				JSONObject JObject3 = (JSONObject) jArray2.get(j); 
    				String days = JObject3.getString("day");  //当前日期
    				// The whole day object is serialized and stored as daydata, not only selected
    				// fields.
    				String data_day = JSON.toJSONString(JObject3);
    				DbRecordBean rc = new DbRecordBean();
    				rc.class_id = classId;
    				rc.day = DateUtil.parseDateToMillis(days); //本地保存记录库，所有day类型字段以long型存储
    				rc.daydata=data_day;
    				records_day.add(rc);    				
				}
			}
			// saved must be set before finish, because the onPause that finish triggers checks it.
			saveRecords(records_day); 	    
 		    MomentService.clearTimer(context,timerKey);
 		    saved = true;
 		    finish(); 
 		   
		}else{
			Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show(); 
		}
	}
	
	public void saveRecords(List<DbRecordBean> list){  //保存记录到本地数据库
		// An empty list writes nothing. handleResponse still clears the timer and finishes after
		// this.
		if(list.size()<1){
			Toast.makeText(context, "暂无记录",Toast.LENGTH_SHORT).show();
		}else{
			com.lidroid.xutils.DbUtils db = com.lidroid.xutils.DbUtils.create(this);
		 	try {
		 		// For each record, stored rows of this class with the same day and no baby id are deleted before the insert, so
		 		// a day from the server replaces the local one.
		 		for(int i=0;i<list.size();i++){
		 			db.delete(DbRecordBean.class,com.lidroid.xutils.db.sqlite.WhereBuilder.b("day","=",list.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
		 			Log.d("Http","delete day ="+list.get(i).day);
		 		}
				// All records are inserted after every delete is done. A DbException from any
				// delete or from the insert skips the rest and is only printed.
				db.saveAll(list); 
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	class TimerReceiver extends BroadcastReceiver {  //计时器时间接收者，用于每隔一秒接收时间广播更新计时器界面上的时间显示
		@Override
		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("Type", -1);
			// Each broadcast adds exactly 1000 ms whatever time has really passed, so
			// elapsedMillis counts ticks received, not wall-clock time.
			elapsedMillis+=1000;
			int tias = (int) (elapsedMillis/1000);
 			timerView.setText(formatDuration(elapsedMillis));
		}
	}
}
