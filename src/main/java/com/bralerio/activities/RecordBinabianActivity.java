/*
 * Builds and submits one record for a single baby: a start time, an entry from each of two option
 * wheels and a colour from a radio group. onCreate reads the baby's id, name and avatar URL from
 * the intent and builds three bottom popups with wheels, and each popup's done button writes its
 * result into shared fields (selectedTime, startTimestamp, traitsSelected, valveSelected).
 * colorIndex is set by the radio group, and the save button checks those fields before
 * submitRecord posts them, each passed through CryptoUtil.encrypt. handleResponse turns a JSON
 * reply of months and days into DbRecordBean rows, which saveRecords writes to the local xUtils
 * database before the activity closes.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for entering the record; the popups must be built in onCreate before any show method
 * runs, since the show methods call showAtLocation on them without checking for null.
 */
@SuppressLint("ResourceAsColor")
@TargetApi(9)
public class RecordBinabianActivity extends Activity{
    private TextView titleView;
    private Button backButton;
    private Button saveButton;
    private RelativeLayout startLayout;
    TextView startTimeView;
    private RelativeLayout shapeLayout;
    private RelativeLayout naibanLayout;
    TextView naibanView;
    TextView statusView;
    PopupWindow traitsPopup;
    private LinearLayout traitsPopupLayout;
    String selectedTraitText;
    private WheelView traitsWheel;
    PopupWindow valvePopup;
    private LinearLayout valvePopupLayout;
    String selectedValveText;
    private WheelView valveWheel;
    /**
     * Only the date popup's done handler reads this; the start row sets it to 0 before opening the
     * popup, and no other value is assigned in this class.
     */
    int mode = 0;
    /**
     * Wheel position decides the stored code: index i is saved as i + 1, so the first entry
     * becomes 1 and the fourth becomes 4.
     */
    protected String[] traitOptions = new String[] { "稀", "稠", "适中", "干"};
    /**
     * Same mapping as traitOptions: index 0 to 2 is saved as 1 to 3.
     */
    protected String[] valveOptions = new String[] { "多", "少", "无"};
    private LayoutInflater inflater = null;
    private int defaultYear = 1996;
    private int defaultMonth = 0 ;
    private int defaultDay = 1;
    String selectedTime="";
    String datePrefix="";
    /**
     * Used both to format and to parse selectedTime, so any string built from datePrefix plus
     * "HH:mm" must match this pattern exactly.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private String babyId="";
    private String babyName="";
    /**
     * Seconds since the epoch, not milliseconds; it is sent as the record's start time.
     */
    long startTimestamp = 0;
    private String classId = "3";
    private UserInfo userInfo;
    Context context;
    /**
     * Zero means nothing has been confirmed yet; the save button refuses any value below 1.
     */
    int traitsSelected = 0;
    int valveSelected = 0;
    private RadioGroup colorGroup;
    /**
     * Set to 1 to 5 by CheckedChangeListener; 0 means no colour button has been checked.
     */
    int colorIndex = 0;
    private CircleImageView babyHead;
    private String headUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when an extra is missing; of these three, only headUrl is
        // checked for empty before use.
        babyId = getIntent().getStringExtra("babyId");
        babyName = getIntent().getStringExtra("babyName");
        headUrl = getIntent().getStringExtra("head");
        // The application context is kept for the toasts raised from click handlers and
        // saveRecords.
        context = getApplicationContext();
        userInfo = MiscUtils.getUserInfo(context);
        setContentView(R.layout.act_recordbianbian);
        // The inflater must be set before initDatePopup, because createDatePickerView inflates the
        // wheel picker with it.
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Views come first because the popup done handlers write into startTimeView, statusView
        // and naibanView.
        initViews();
        initDatePopup();
        initTraitsPopup();
        initValvePopup();
        calendar = Calendar.getInstance();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so each visible period of the screen is
        // counted as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initViews(){
        titleView = (TextView)findViewById(R.id.title);
        backButton = (Button) findViewById(R.id.back_btn);
        saveButton = (Button) findViewById(R.id.save_btn);
        startLayout = (RelativeLayout) findViewById(R.id.start_lay);
        startTimeView = (TextView) findViewById(R.id.starttime);
        shapeLayout = (RelativeLayout) findViewById(R.id.shape_lay);
        naibanLayout = (RelativeLayout) findViewById(R.id.naiban_lay);
        naibanView = (TextView) findViewById(R.id.naiban);
        statusView = (TextView) findViewById(R.id.status);
        titleView.setText(babyName+"/便便");
        colorGroup = (RadioGroup) findViewById(R.id.yanserg);
        colorGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        babyHead = (CircleImageView) findViewById(R.id.babyhead);
        if(!TextUtils.isEmpty(headUrl)){
            ImageLoadHelper.loadImage(headUrl, babyHead);
        }
        Date curDate = new Date();
        // Until the user picks a time, the record defaults to now. For example, a Date of
        // 1700000000123 ms gives startTimestamp 1700000000.
        selectedTime = dateTimeFormat.format(curDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // The date part plus a trailing space; the quick-hour buttons append "HH:mm" to it, so the
        // result parses with dateTimeFormat.
        datePrefix = dateFormat.format(curDate)+" ";
        startTimeView.setText(selectedTime);
        startTimestamp = curDate.getTime()/1000;
        // Only the display text defaults to the first option; traitsSelected and valveSelected
        // stay 0, so saving still fails until each popup's done button is pressed.
        selectedTraitText = traitOptions[0];
        selectedValveText = valveOptions[0];
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                showDatePopup();
            }
        });
        shapeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTraitsPopup();
            }
        });
        naibanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showValvePopup();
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
                // Checks run in a fixed order (traits, valve, colour), and only the first missing
                // field's message is shown before returning.
                if(traitsSelected < 1){
                    Toast toast= Toast.makeText(context, getResources().getString(R.string.no_mtraits), Toast.LENGTH_SHORT);    
                    toast.show();  
                    return;
                }
                if(valveSelected < 1){
                    Toast toast= Toast.makeText(context, getResources().getString(R.string.no_valve), Toast.LENGTH_SHORT);    
                    toast.show(); 
                    return;
                }
                if(colorIndex < 1){
                    Toast toast= Toast.makeText(context, getResources().getString(R.string.no_color), Toast.LENGTH_SHORT);    
                    toast.show();  
                    return;
                }
                // Any exception from building or sending the request is printed and dropped, so
                // the screen stays open with no message.
                try {
                    submitRecord();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    PopupWindow datePopup;
    private LinearLayout datePopupLayout;
    WheelView dayWheel;
    WheelView hourWheel;
    WheelView minuteWheel;
    Calendar calendar;
    int year;
    private int dayOfYear;
    private int currentHour;
    private int currentMinute;
    /**
     * Builds the date popup once; the null check makes a repeated call do nothing. The popup spans
     * the full display width.
     */
    public void initDatePopup() {
        int width = getWindowManager()
                .getDefaultDisplay().getWidth();
        if(datePopup == null){
            datePopupLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pop_date, null);
            ((LinearLayout) datePopupLayout.findViewById(R.id.datepackerlay)).addView(createDatePickerView());
            TextView cancelView = (TextView)datePopupLayout.findViewById(R.id.areapop_cancle);
            TextView doneView = (TextView)datePopupLayout.findViewById(R.id.areapop_done);
            TextView hour7View = (TextView)datePopupLayout.findViewById(R.id.hour7);
            TextView hour12View = (TextView)datePopupLayout.findViewById(R.id.hour12);
            TextView hour16View = (TextView)datePopupLayout.findViewById(R.id.hour16);
            TextView hour20View = (TextView)datePopupLayout.findViewById(R.id.hour20);
            // Quick buttons move the hour wheel to the given item and the minute wheel to 0.
            // Because the hour adapter runs 0 to 23, item 7 shows "07".
            hour7View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(7);
					minuteWheel.setCurrentItem(0);
					// The date part is whatever datePrefix holds at the time of the click;
					// showDatePopup resets it to today each time the popup opens.
					selectedTime = datePrefix+"07:00";
				}
            });
            hour12View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(12);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"12:00";
				}
            });
            hour16View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(16);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"16:00";
				}
            });
            hour20View.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hourWheel.setCurrentItem(20);
					minuteWheel.setCurrentItem(0);
					selectedTime = datePrefix+"20:00";
				}
            });
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePopup.dismiss();
                }
            });
            // Confirms the choice: it updates the visible text and recomputes startTimestamp from
            // selectedTime, then closes the popup. Cancel only closes it and leaves both
            // unchanged.
            doneView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mode == 0){
                        if (selectedTime != null) {
                            startTimeView.setText(selectedTime);
                            Date date = null;
                            try {
                                // Parsing back through dateTimeFormat turns, for example, a
                                // selectedTime ending in " 07:00" into that day's 07:00 in local
                                // time.
                                date = dateTimeFormat.parse(selectedTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            startTimestamp = date.getTime()/1000;
                        }
                    }
                    datePopup.dismiss();
                }
            });
            datePopup = new PopupWindow(datePopupLayout, width, LayoutParams.WRAP_CONTENT);
            // A background drawable, here fully transparent colour 0, is needed on older Android
            // releases for outside touches and the back key to dismiss a PopupWindow.
            datePopup.setBackgroundDrawable(new ColorDrawable(0));
            datePopup.setOutsideTouchable(true);
            datePopup.setTouchable(true);
            datePopup.setFocusable(true);
            datePopup.setAnimationStyle(R.style.popwin_anim_style);
            datePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);    
            datePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    /**
     * Every opening resets the wheels and selectedTime to the current moment, so an earlier choice
     * that was not confirmed is lost. The already confirmed startTimeView text and startTimestamp
     * stay as they were until done is pressed.
     */
    public void showDatePopup(){
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        // The day wheel is indexed from 0 while DAY_OF_YEAR starts at 1; for example, the 32nd day
        // of the year selects item 31.
        dayWheel.setCurrentItem(dayOfYear - 1);
        hourWheel.setCurrentItem(currentHour);
        minuteWheel.setCurrentItem(currentMinute);
        selectedTime = dateTimeFormat.format(calendar.getTime());
        datePrefix = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime()) + " ";
        datePopup.showAtLocation((View) findViewById(R.id.root_lay),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
    }
    /**
     * Builds the day, hour and minute wheels shared by the date popup. All three are cyclic with
     * seven visible rows, and all report scrolling to changeListener.
     */
    private View createDatePickerView(){
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        
        View pickView = inflater.inflate(R.layout.wheel_noyeardate_picker, null);
        
        // day
        dayWheel = (WheelView) pickView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // The day adapter is built for the current year, so the day wheel covers only that year's
        // days.
        DayWheelAdapter dayAdapter = new DayWheelAdapter(this, year);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addScrollingListener(changeListener);
        
        // hour
        hourWheel = (WheelView) pickView.findViewById(R.id.hour);
        // Item index equals the hour shown, 0 to 23 padded to two digits, which is why the quick
        // buttons pass the hour itself to setCurrentItem.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
        hourAdapter.setLabel("");
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setCyclic(true);
        hourWheel.addScrollingListener(changeListener);
        
        // minute
        minuteWheel = (WheelView) pickView.findViewById(R.id.minute);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        minuteAdapter.setLabel("");
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setCyclic(true);
        minuteWheel.addScrollingListener(changeListener);
        
        dayWheel.setVisibleItems(7);
        hourWheel.setVisibleItems(7);
        minuteWheel.setVisibleItems(7);
        dayWheel.setCurrentItem(dayOfYear - 1);
        hourWheel.setCurrentItem(currentHour-1);
        minuteWheel.setCurrentItem(currentMinute-1);
        return pickView;
    }
    /**
     * Built while the activity's fields are initialised and handed this activity; it is registered
     * on all three date wheels.
     */
    OnWheelScrollListener changeListener = new RecordBinabianScrollListener(this);
    
    public void initTraitsPopup() {
        int width = getWindowManager()
                .getDefaultDisplay().getWidth();
        if(traitsPopup == null){
            traitsPopupLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pop_pinz, null);
            TextView cancelView = (TextView)traitsPopupLayout.findViewById(R.id.pop_cancle);
            TextView doneView = (TextView)traitsPopupLayout.findViewById(R.id.pop_done);
            traitsWheel = (WheelView)traitsPopupLayout.findViewById(R.id.wheel_pinz);
            // Traits popup and valve popup each inflate their own copy of pop_pinz, so their
            // wheels and buttons are separate views.
            ArrayWheelAdapter traitsAdapter = new ArrayWheelAdapter(this, traitOptions);
            traitsWheel.setViewAdapter(traitsAdapter);
            traitsWheel.setVisibleItems(3);
            // The changing listener receives this activity and is the only hook attached to the
            // wheel's changes.
            traitsWheel.addChangingListener(new RecordBinabianYearChangedListener(this));
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    traitsPopup.dismiss();
                }
            });
            doneView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedTraitText != null) {
                        statusView.setText(selectedTraitText);
                    }
                    // The stored code comes from the wheel's position, not from selectedTraitText.
                    // For example, wheel item 2 gives traitsSelected 3.
                    traitsSelected = traitsWheel.getCurrentItem() + 1;
                    traitsPopup.dismiss();
                }
            });
            traitsPopup = new PopupWindow(traitsPopupLayout, width, LayoutParams.WRAP_CONTENT);
            traitsPopup.setBackgroundDrawable(new ColorDrawable(0));
            traitsPopup.setAnimationStyle(R.style.popwin_anim_style);
            traitsPopup.setOutsideTouchable(true);
            traitsPopup.setTouchable(true);
            traitsPopup.setFocusable(true);
        }
    }
    
    public void showTraitsPopup(){
        traitsPopup.showAtLocation((View) findViewById(R.id.root_lay),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
    }
    
    public void initValvePopup() {
        int width = getWindowManager()
                .getDefaultDisplay().getWidth();
        if(valvePopup == null){
            valvePopupLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.pop_pinz, null);
            TextView cancelView = (TextView)valvePopupLayout.findViewById(R.id.pop_cancle);
            TextView doneView = (TextView)valvePopupLayout.findViewById(R.id.pop_done);
            valveWheel = (WheelView)valvePopupLayout.findViewById(R.id.wheel_pinz);
            ArrayWheelAdapter valveAdapter = new ArrayWheelAdapter(this, valveOptions);
            valveWheel.setViewAdapter(valveAdapter);
            valveWheel.setVisibleItems(3);
            valveWheel.addChangingListener(new RecordBinabianMonthChangedListener(this));
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    valvePopup.dismiss();
                }
            });
            doneView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedValveText != null) {
                        naibanView.setText(selectedValveText);
                    }
                    // Same scheme as traits: wheel item 0 gives valveSelected 1 and item 2 gives
                    // 3.
                    valveSelected = valveWheel.getCurrentItem() + 1;
                    valvePopup.dismiss();
                }
            });
            valvePopup = new PopupWindow(valvePopupLayout, width, LayoutParams.WRAP_CONTENT);
            valvePopup.setBackgroundDrawable(new ColorDrawable(0));
            valvePopup.setAnimationStyle(R.style.popwin_anim_style);
            valvePopup.setOutsideTouchable(true);
            valvePopup.setTouchable(true);
            valvePopup.setFocusable(true);
        }
    }
    
    public void showValvePopup(){
        valvePopup.showAtLocation((View) findViewById(R.id.root_lay),Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
    }
    
    /**
     * Without a network it only shows a toast and sends nothing. Otherwise every body parameter,
     * including the empty message and mid, is passed through CryptoUtil.encrypt before a POST.
     */
    public void submitRecord() throws Exception{
    	if(!NetworkUtils.isNetworkAvailable(this)){
			Toast toast= Toast.makeText(this, getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT);    
			toast.show();   
		}else{
	        RequestParams params = new RequestParams();
	        // userInfo comes from MiscUtils in onCreate; its uid is read here without a null
	        // check.
	        params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
	        params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));
	        params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));
	        params.addBodyParameter("message", CryptoUtil.encrypt(""));
	        params.addBodyParameter("mid", CryptoUtil.encrypt(""));
	        // Numbers are sent as decimal strings: the timestamp in seconds and the option and
	        // colour codes as 1-based integers.
	        params.addBodyParameter("startime", CryptoUtil.encrypt(Long.toString(startTimestamp)));
	        params.addBodyParameter("traits", CryptoUtil.encrypt(Integer.toString(traitsSelected)));
	        params.addBodyParameter("valve", CryptoUtil.encrypt(Integer.toString(valveSelected)));
	        params.addBodyParameter("colour", CryptoUtil.encrypt(Integer.toString(colorIndex)));
	        Log.d("Http", "params: uid "+userInfo.uid+", class_id 1, babyid "+babyId+", message , message , mid , startime "+Long.toString(startTimestamp)+", traits "+Long.toString(traitsSelected)+", valve "+Long.toString(valveSelected)+", colour "+Integer.toString(colorIndex));
	        // The progress dialog is shown before the asynchronous send; this method does not
	        // close it.
	        ProgressDialogHelper.showProgress(this);
	        HttpUtils httpClient = new HttpUtils();
	        Log.d("Http", "Response:http://records.example/api/record/add_day");
	        // HttpUtils sends asynchronously, so this method returns at once; the outcome goes to
	        // RecordBinabianCallback, which is given this activity.
	        httpClient.send(HttpRequest.HttpMethod.POST, "http://records.example/api/record/add_day", params, new RecordBinabianCallback(this));
		}
    }
    
    @SuppressLint("SimpleDateFormat")
	public void handleResponse(String jsonStr) {
    	JSONObject json = JSONObject.parseObject(jsonStr);
    	int code = json.getIntValue("code");
    	String msg = json.getString("msg");
    	List<DbRecordBean> list = new ArrayList<DbRecordBean>();
    	// Expected shape: data is an array of month objects, each holding a monthData array of day
    	// objects with a "day" field.
    	if(code == 10000){
	    	JSONArray arr = json.getJSONArray("data");
	    	for(int i=0;i<arr.size();i++){
	    		JSONObject monthObj = (JSONObject) arr.get(i);
	    		monthObj.getString("month");
	    		JSONArray mdata = monthObj.getJSONArray("monthData");
	    		for(int j=0;j<mdata.size();j++){
	    			JSONObject dataObj = (JSONObject) mdata.get(j);
	    			String day = dataObj.getString("day");
	    			// The whole day object is stored again as JSON text in daydata, so every field
	    			// the server returns is kept, not just the day.
	    			String daydataStr = JSON.toJSONString(dataObj);
	    			DbRecordBean dbrecord = new DbRecordBean();
	    			dbrecord.class_id = classId;
	    			// Each row is keyed by this screen's classId and the day converted to
	    			// milliseconds by DateUtil.
	    			dbrecord.day = DateUtil.parseDateToMillis(day);
	    			dbrecord.daydata = daydataStr;
    				list.add(dbrecord);
	    		}
	    	}
	    	// The screen finishes after a successful reply even when no day rows came back;
	    	// saveRecords then only shows its toast.
	    	saveRecords(list);
	    	finish();
    	}else{
    		// Concatenating with "" turns a missing msg into the text "null" instead of passing
    		// null to makeText.
    		Toast.makeText(this, msg+"", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * With an empty list it only shows a toast. Otherwise it deletes the matching rows first so
     * that saveAll does not leave two rows for the same day and class.
     */
    public void saveRecords(List<DbRecordBean> records){
    	if(records.size() < 1){
    		   Toast.makeText(context, "暂无记录", Toast.LENGTH_SHORT).show(); 
    	}else{
            // DbUtils.create(this) opens the xUtils default database for this app.
            DbUtils db = DbUtils.create(this);
            try {
            	// replace any stored records of this class for the same days; the record tab's rows carry a baby id and stay
            	for(int i=0;i<records.size();i++){
            		db.delete(DbRecordBean.class, WhereBuilder.b("day", "=", records.get(i).day).and("class_id", "=", classId).and("babyid", "=", null));
            	}
                // A DbException from any delete or from the save is printed and swallowed, so the
                // caller cannot tell whether the write succeeded.
                db.saveAll(records);
            } catch (DbException e) {
                e.printStackTrace();
            }
    	}
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    /**
     * Maps the five colour radio buttons to codes 1 to 5, which the save button requires and
     * submitRecord sends as colour.
     */
    private class CheckedChangeListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {   
            switch (checkedId) {
            case R.id.b1:
                colorIndex = 1;
                break;
            case R.id.b2:
                colorIndex = 2;
                break;
            case R.id.b3:
                colorIndex = 3;
                break;
            case R.id.b4:
                colorIndex = 4;
                break;
            case R.id.b5:
                colorIndex = 5;
                break;
            // Any other id leaves colorIndex unchanged, so an earlier choice stays in effect.
            default:
                break;
            }
        }
    }

}
