/*
 * Records one complementary-food entry for a baby: a start time, a food variety with its unit, and
 * an amount, then posts it to the server and caches the returned per-day data locally. onCreate
 * reads the baby's id, name and avatar from the intent and builds the form and two bottom popups:
 * a wheel date picker and a variety wheel. Those popups write shared fields (selectedTimeText,
 * startTimeSeconds, varietyName, varietyIndex), and the form reads them back. Tapping save checks
 * that an amount was typed, then submitRecord sends the encrypted parameters. On a success code,
 * handleResponse turns the reply into DbRecordBean rows, saveRecords replaces the stored days, and
 * the screen closes.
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
import android.view.Display;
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

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.DbRecordBean;
import com.bralerio.bean.FoodVariety;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.DateUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.bralerio.wheelview.datepicker.WheelView;
import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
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
 * 添加辅食record
 */
@SuppressLint("ResourceAsColor") @TargetApi(9)
public class RecordFoodActivity extends Activity{
	
	public final String serviceAction = "com.bralerio.SleepTimerServiceAction";
	
	int selectionMode = 0; // 0: 开始辅食  
	
	/**
	 * Set to the application context in onCreate. Toasts and the user-info lookup use it, so they
	 * do not hold on to the activity.
	 */
	Context context;
	private UserInfo userInfo;
	private CircleImageView babyHeadView; 
	private TextView titleView;
	Calendar calendar;
	private Button backButton, saveButton;
	
	
	private RelativeLayout startLayout, varietyLayout;
	private LinearLayout datePopupView, varietyPopupView;
	PopupWindow datePopup, varietyPopup;
	
	/**
	 * Kept in step by position: units[i] is the unit shown for varieties[i]. Both arrays have six
	 * entries, so any varietyIndex from 0 to 5 is valid for both.
	 */
	String[] varieties = {"米粉", "蔬菜汁", "水果泥","面条","蛋黄","其它"}; 
	String[] units = {"ml", "g", "g","ml","g",""};
	String varietyName;
	int varietyIndex = 0;
	
	TextView startTimeView, varietyView,unitView;
	EditText measureInput;
	
	// 选择开始时间pop
	int year ;
	WheelView dayWheel , hourWheel, minuteWheel;

	
	private LayoutInflater inflater = null;
	
	private int defaultYear = 1996;
	
	/**
	 * Snapshot of "now" for the date wheels. Both createDatePicker and showDatePopup overwrite it;
	 * it is not the time the user chose.
	 */
	private int dayOfYear;
	private int hourOfDay;
	private int minuteOfHour;
	private int startHour = 0;
	private int startMinute = 1;
	
	/**
	 * Always in timeFormat's pattern, because the done button parses it back with timeFormat to
	 * get startTimeSeconds.
	 */
	String selectedTimeText = "";
	
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	private String babyId = "";
	private String babyName = "";
	
	/**
	 * Unix time in whole seconds, not milliseconds; this is the value sent as "startime".
	 */
	long startTimeSeconds = 0;
	
	private WheelView varietyWheel;
	
	/**
	 * Fixed class id for this record type. It is sent to the server, stamped on every saved row,
	 * and used to limit which rows saveRecords deletes.
	 */
	private String classId = "6";
	
	private List<FoodVariety> foodVarieties = new ArrayList<FoodVariety>();
	
	private String headUrl = "";

	// 时间选择滚轮共用的滚动监听
	OnWheelScrollListener scrollListener = new RecordFoodScrollListener(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The three extras are read before initViews because it uses babyName for the title and
		// headUrl for the avatar.
		babyId = getIntent().getStringExtra("babyId");
		babyName = getIntent().getStringExtra("babyName");
		headUrl = getIntent().getStringExtra("head");
		
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		
        setContentView(R.layout.act_recordfood);
        
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The order matters: initViews finds the views that the popups' done handlers later write
        // into. initDatePopup must run before any showDatePopup call, because it creates the wheel
        // fields that call uses.
        initViews();
        initDatePopup();
        initVarietyPopup();
        
        calendar = Calendar.getInstance();
	}
	
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause in onPause so the analytics session matches the
	    // activity's visible time.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initViews() {
		
		titleView = (TextView)findViewById(R.id.title);
		backButton = (Button)findViewById(R.id.back_btn);
		saveButton = (Button)findViewById(R.id.save_btn);
		
		startLayout = (RelativeLayout)findViewById(R.id.start_lay);
		startTimeView = (TextView)findViewById(R.id.starttime);
		varietyLayout = (RelativeLayout)findViewById(R.id.pinz_lay);
		measureInput = (EditText)findViewById(R.id.liang);
		varietyView = (TextView)findViewById(R.id.pinzhong);
		unitView = (TextView)findViewById(R.id.ml);
		
		// Shows the baby's name followed by a fixed food suffix.
		titleView.setText(babyName + "/辅食");
		
		MiscUtils.limitDecimalInput(measureInput);
		
		babyHeadView = (CircleImageView) findViewById(R.id.babyhead);
		// The avatar is loaded only when the intent carried a non-empty URL; otherwise the
		// layout's default image stays.
		if(!TextUtils.isEmpty(headUrl)) {
			ImageLoadHelper.loadImage(headUrl, babyHeadView);
		}
	    
	    // 默认时间为当前时间
	    Date date = new Date(System.currentTimeMillis());
	    // The form starts at the current time, so saving without opening the picker records "now".
	    // The seconds are dropped by integer division; for example, 90,500 ms gives 90.
	    selectedTimeText =  timeFormat.format(date);
	    startTimeView.setText(selectedTimeText);
	    startTimeSeconds  = date.getTime() / 1000;
	    
	    // The default variety is the last entry (index 5). Only the unit label is set here;
	    // varietyView keeps its layout text until the variety popup's done button runs.
	    varietyName = varieties[5];
	    varietyIndex = 5;
	    unitView.setText(units[5]);
	    
		startLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mode 0 is the only mode this screen sets. The date popup's done handler only
				// updates the start time when the mode is 0.
				selectionMode = 0;
		        showDatePopup();
			}
		});	
		
		varietyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showVarietyPopup();
			}
		});	
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});	
		
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The soft keyboard from the amount field is closed before checking the input or
				// sending, so it does not stay over the screen.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
       		 	imm.hideSoftInputFromWindow(measureInput.getWindowToken(), 0);  
				
				// Only an empty field is rejected here. The typed text is sent unchanged as
				// "measure".
				if (TextUtils.isEmpty(measureInput.getText().toString())) {
					Toast.makeText(context, getResources().getString(R.string.no_liang),Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Any exception from building or sending the request is printed and
						// ignored, so the form stays open for another try.
						submitRecord();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});	
		
	}
	
    public void initDatePopup() {
        Display display = getWindowManager().getDefaultDisplay();
        // 屏幕宽度
        int width = display.getWidth();
        // The popup and its wheels are built only once; later opens reuse them through
        // showDatePopup.
        if (datePopup == null) {
        	datePopupView = (LinearLayout)getLayoutInflater().inflate(R.layout.pop_date, null);
        	LinearLayout timePickerLayout = (LinearLayout) datePopupView.findViewById(R.id.datepackerlay);
        	timePickerLayout.addView(createDatePicker());
        	
	        TextView cancleText = (TextView) datePopupView.findViewById(R.id.areapop_cancle);
	        TextView doneText = (TextView) datePopupView.findViewById(R.id.areapop_done);
	        
	        TextView hour7Text = (TextView) datePopupView.findViewById(R.id.hour7);
	        TextView hour12Text = (TextView) datePopupView.findViewById(R.id.hour12);
	        TextView hour16Text = (TextView) datePopupView.findViewById(R.id.hour16);
	        TextView hour20Text = (TextView) datePopupView.findViewById(R.id.hour20);
	        
	        // 7点按钮
	        hour7Text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hour wheel runs from 0 to 23, so item n is hour n. Each quick-hour
					// button sets both wheels and writes the matching text directly, in the same
					// "date + HH:mm" form that timeFormat parses.
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = chosenDatePrefix() + "07:00";
				}
			});
	        
	        hour12Text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = chosenDatePrefix() + "12:00";
				}
			});
	        
	        hour16Text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = chosenDatePrefix() + "16:00";
				}
			});
	        
	        hour20Text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTimeText = chosenDatePrefix() + "20:00";
				}
			});
	        
	        cancleText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					datePopup.dismiss();
				}
			});
	        
	        doneText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Converts the chosen text into seconds: the text is parsed with the same
					// timeFormat that produced it, then milliseconds are divided by 1000.
					if (selectionMode == 0 && selectedTimeText != null) {
						startTimeView.setText(selectedTimeText);
						
						Date date = null;
						try {
							date = timeFormat.parse(selectedTimeText);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						startTimeSeconds  = date.getTime() / 1000;
						
					} 

					// The popup is dismissed whether or not the start time changed.
					datePopup.dismiss();
				}
			});

            datePopup = new PopupWindow(datePopupView, width, LayoutParams.WRAP_CONTENT);
            // 设置背景透明
            datePopup.setBackgroundDrawable(new ColorDrawable(0));
            // The transparent background drawable set above lets outside touches reach the popup.
            // Together with these flags, a tap outside the popup closes it, and the back key goes
            // to the popup.
            datePopup.setOutsideTouchable(true);
            datePopup.setTouchable(true);
            datePopup.setFocusable(true);
            datePopup.setAnimationStyle(R.style.popwin_anim_style);
            datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            datePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }
    }
    
    public void showDatePopup() {
        // The wheels and selectedTimeText are reset to the current time on every open, so an
        // earlier choice is not kept. Pressing done without scrolling records "now".
        Calendar calendar = Calendar.getInstance();
        
        year = calendar.get(Calendar.YEAR);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
        
        // DAY_OF_YEAR counts from 1, but wheel items count from 0, so day 32 is item 31.
        dayWheel.setCurrentItem(dayOfYear-1);
        hourWheel.setCurrentItem(hourOfDay);
        minuteWheel.setCurrentItem(minuteOfHour);
        
        selectedTimeText =  timeFormat.format(calendar.getTime());
        
        datePopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }
    
    /**
     * Builds the date part of selectedTimeText from the day wheel. Item 31 + 1 = day-of-year 32 in
     * the stored year, which is 1 February. The trailing space lets a caller append "HH:mm" and
     * get exactly the timeFormat pattern.
     */
    private String chosenDatePrefix() {
    	Calendar chosen = Calendar.getInstance();
    	chosen.set(Calendar.YEAR, year);
    	chosen.set(Calendar.DAY_OF_YEAR, dayWheel.getCurrentItem() + 1);
    	return new SimpleDateFormat("yyyy年MM月dd日").format(chosen.getTime()) + " ";
    }
    
    private View createDatePicker() {
    	Calendar calendar = Calendar.getInstance();
    	
    	// Also fills year, which DayWheelAdapter and chosenDatePrefix both use. The day wheel is
    	// therefore tied to the current calendar year.
    	year = calendar.get(Calendar.YEAR);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = calendar.get(Calendar.MINUTE);
		
        View layoutView = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
        
		dayWheel = (WheelView) layoutView.findViewById(R.id.day);
        // All three wheels are cyclic and share scrollListener, which is built with this activity.
        dayWheel.setCyclic(true);
        DayWheelAdapter dayWheelAdapter = new DayWheelAdapter(this,year);
        dayWheel.setViewAdapter(dayWheelAdapter);
        dayWheel.addScrollListener(scrollListener);
        
        hourWheel = (WheelView) layoutView.findViewById(R.id.hour);
        // The range 0 to 23 makes the wheel index equal to the hour value, which the quick-hour
        // buttons and showDatePopup rely on.
        NumericWheelAdapter hourDayWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        hourDayWheelAdapter.setLabel("");
        hourWheel.setViewAdapter(hourDayWheelAdapter);
        hourWheel.setCyclic(true);
        hourWheel.addScrollListener(scrollListener);
        
        minuteWheel = (WheelView) layoutView.findViewById(R.id.minute);
        // The range 0 to 59 makes the wheel index equal to the minute value.
        NumericWheelAdapter minuteDayWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minuteDayWheelAdapter.setLabel("");
        minuteWheel.setViewAdapter(minuteDayWheelAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.addScrollListener(scrollListener);
        
        dayWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);
        minuteWheel.setVisibleItems(7);
        
        dayWheel.setCurrentItem(dayOfYear-1);
        hourWheel.setCurrentItem(hourOfDay-1);
        minuteWheel.setCurrentItem(minuteOfHour-1);
        
        return layoutView;
    }
    
	
    public void initVarietyPopup(){
        Display display = getWindowManager().getDefaultDisplay();
        // 屏幕宽度
        int width = display.getWidth();

        // Built once, like the date popup. The wheel's changed listener is given this activity,
        // and the done button reads varietyName and varietyIndex from its fields.
        if (varietyPopup == null) {

        	varietyPopupView = (LinearLayout)getLayoutInflater().inflate(R.layout.pop_pinz, null);
            TextView cancleBtn = (TextView) varietyPopupView.findViewById(R.id.pop_cancle);
            TextView doneBtn = (TextView) varietyPopupView.findViewById(R.id.pop_done);
            
            varietyWheel = (WheelView) varietyPopupView.findViewById(R.id.wheel_pinz);
            ArrayWheelAdapter pinzAdapter = new ArrayWheelAdapter(this, varieties);
            varietyWheel.setViewAdapter(pinzAdapter);
            varietyWheel.setVisibleItems(3);
            varietyWheel.addChangedListener(new RecordFoodWheelListener(this));
            
            cancleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					varietyPopup.dismiss();
				}
			});
            
            doneBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The name is copied only if it is set, but the unit is always refreshed from
					// units[varietyIndex], so the unit follows the index.
					if (varietyName != null) {
						varietyView.setText(varietyName);
					} 
					
					unitView.setText(units[varietyIndex]);
					varietyPopup.dismiss();
				}
			});

            varietyPopup = new PopupWindow(varietyPopupView, width, LayoutParams.WRAP_CONTENT);
            // 设置背景透明
            varietyPopup.setBackgroundDrawable(new ColorDrawable(0));
            varietyPopup.setAnimationStyle(R.style.popwin_anim_style);
            varietyPopup.setOutsideTouchable(true);
            varietyPopup.setTouchable(true);
            varietyPopup.setFocusable(true);
        }
    }
    
    public void showVarietyPopup() {
    	// Anchored to the root layout at the bottom; the popup was sized in initVarietyPopup to
    	// the full screen width.
    	varietyPopup.showAtLocation((View) findViewById(R.id.root_lay), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}
    
    /**
     * 保存记录
     */
    public void submitRecord() throws Exception {
    	
		// With no network, the user sees a toast and nothing is sent; no progress dialog is shown
		// in that case.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
			
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			
			// Every value is passed through CryptoUtil.encrypt, including the empty message and
			// mid fields.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			// class_id 写死
			params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
			
			params.addBodyParameter("message", CryptoUtil.encrypt(""));
			// 消息的id
			params.addBodyParameter("mid", CryptoUtil.encrypt(""));
			// 开始时间戳值 秒
			params.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startTimeSeconds)));
			// 品种
			params.addBodyParameter("varieties", CryptoUtil.encrypt(Integer.toString(varietyIndex)));
			// 量
			params.addBodyParameter("measure", CryptoUtil.encrypt(measureInput.getText().toString())); 
			
			Log.d("Http", "params: uid " + userInfo.uid
					+ ", class_id " + "1"
					+ ", babyid " + babyId
					+ ", message " + ""
					+ ", message " + ""
					+ ", mid " + ""
					+ ", startime " + Long.toString(startTimeSeconds)
					+ ", varieties " + varietyName
					+ ", measure " + measureInput.getText().toString());
			
			// The progress dialog is shown before the request starts. The request runs
			// asynchronously, and its result goes to a RecordFoodResponseHandler built with this
			// activity.
			ProgressDialogHelper.showProgress(this);
			
			HttpUtils httpUtils = new HttpUtils();
	        Log.d("Http" , "Response:https://records.example/api/record/add_day");
	        httpUtils.send(HttpRequest.HttpMethod.POST, 
	        		"https://records.example/api/record/add_day", 
	        		params, 
	        		new RecordFoodResponseHandler(this));
	        
		}

    }

	/**
	 * 处理记录添加
	 */
	@SuppressLint("SimpleDateFormat")
	public void handleResponse(String responseStr) {
		// The reply is a JSON object with "code", "msg" and "data". Only code 10000 counts as
		// success.
		JSONObject replyJson = JSONObject.parseObject(responseStr);
		int code = replyJson.getIntValue("code");
		String msg = replyJson.getString("msg");
		
		List<DbRecordBean> recordList = new ArrayList<DbRecordBean>();
		DbRecordBean recordBean;
		JSONArray data;
		int length;
		String dayStr;
		if (code == 10000) {
			// "data" is an array of month objects. Each one holds a "monthData" array of day
			// objects, and every day becomes one row.
			data = replyJson.getJSONArray("data");
			length = data.size();
			
			for (int i = 0; i < length; i++) {
				
				JSONObject monthJson = (JSONObject)data.get(i);
				String monthStr = monthJson.getString("month");
				
				JSONArray monthData = monthJson.getJSONArray("monthData");
				int dataLength = monthData.size();
				
				for (int j = 0; j < dataLength; j++) {
					JSONObject dayData = (JSONObject)monthData.get(j);
					dayStr = dayData.getString("day");
					
					// The whole day object is stored again as a JSON string in daydata. Its "day"
					// text is converted to milliseconds to form the row's day key.
					String jsonStr = JSON.toJSONString(dayData);
					String dayTime = dayStr;
					
					recordBean = new DbRecordBean();
					recordBean.class_id = classId;
					recordBean.day = DateUtil.parseDateToMillis(dayTime);
					recordBean.daydata = jsonStr;
					
					recordList.add(recordBean);
				}
			}
			
			// The screen closes only after the rows are written. On any other code it stays open
			// and shows the server's message.
			saveRecords(recordList);
			
			finish();
			
		} else {
			Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * 保存记录到数据库
	 * @param recordList
	 */
	public void saveRecords(List<DbRecordBean> recordList) {
		// An empty list shows a toast and leaves the database untouched.
		if (recordList.size() < 1) {
			Toast.makeText(context, "暂无记录", Toast.LENGTH_SHORT).show();
		} else {
			// Rows are replaced day by day: each day's old rows of this class are deleted first, then the whole
			// list is inserted, so a day is not stored twice.
			DbUtils mDbManager = DbUtils.create(this);
			// A database error is printed and ignored. The caller then still finishes the
			// activity.
			try {
				for (int i = 0; i < recordList.size(); i++) {
					
					// 删除原day记录数据
					mDbManager.delete(DbRecordBean.class,
								com.lidroid.xutils.db.sqlite.WhereBuilder.b("day", "=", recordList.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
				}
				// 重新保存record数据
				mDbManager.saveAll(recordList);
				
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}
		}	
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Ends the analytics session that onResume started.
	    MobclickAgent.onPause(this);
	}



}
