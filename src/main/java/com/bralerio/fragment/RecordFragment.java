/*
 * Shows the selected baby's records of the type held in AppState as a chart header above a list.
 * Each day's records are cached as one database row. loadLocalRecords rebuilds recordList from the
 * last year of cached days, updateView arranges the header, and drawChart plots a window of about
 * one month. requestSummary fetches day summaries, and handleSummaryResponse replaces the matching
 * cached days. RecordHandler, RefreshListener2 and LoadThread2 drive reloads, refresh completion
 * and deletion through the handler. A deletion passes through a confirm dialog and a server
 * request, then updates both the local cache and the in-memory day totals.
 */
package com.bralerio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.adapter.RecordListAdapter;
import com.bralerio.aandroidcharts.ChartLineView;
import com.bralerio.app.Application;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.DbRecordBean;
import com.bralerio.bean.RecodEntity;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.ContentListView;
import com.bralerio.http.HttpHelper;
import com.bralerio.state.AppState;
import com.bralerio.stickylistview.StickyListHeadersListView;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.DateUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The item and header click callbacks do nothing. Deletion starts from handler message 710
 * instead.
 */
@SuppressLint({ "ResourceAsColor", "SimpleDateFormat" })
public class RecordFragment extends Fragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener {
	private Context context;
	ContentListView listView;// 列表
	RecordListAdapter adapter;// 列表适配器
	// Holds every record of the cached days in one flat list. Each entry also carries its day's
	// count and totals, so entries from the same day share those values.
	List<RecodEntity> recordList;// 流程记录

	private UserInfo userInfo;
	private BabyInfo babyInfo;
	private DbUtils dbManager;

	private ViewGroup headView;
	private LinearLayout tendencyChartLayout;
	private FrameLayout tendencyBgLayout;
	private TextView unitText;// 单位
	private TextView titleText;// 主标题

	private RadioGroup groupSelect;

	private RelativeLayout containerLayout;

	private ChartLineView chartView;// 图表

	// Index into recordList of the entry picked for deletion. Message 710 sets it, and it is read
	// when the dialog is confirmed and again when the delete result arrives.
	int deletePosition;
	// Built on first use and reused for every later deletion.
	private AlertDialog deleteDialog;
	// Captured once when the fragment is constructed. Its month and year are the base for the
	// chart window and for both one-year ranges.
	private Calendar calendar = Calendar.getInstance();
	private SimpleDateFormat dayFormat = new SimpleDateFormat("MM.dd");
	private String classId = "2";// 记录类型
	// Sent as the page parameter. Nothing in this class changes it from 1.
	private int page = 1;// 页码

	// Created with the no-argument Handler constructor, so messages run on the looper of the
	// thread that constructs the fragment. LoadThread2 and the delete request both post here.
	Handler handler = new RecordHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = Application.instance;
		userInfo = MiscUtils.getUserInfo(context);
		// The database manager, the list and the type must exist before loadLocalRecords, which
		// reads all three.
		dbManager = DbUtils.create(context);
		recordList = new ArrayList<RecodEntity>();
		classId = AppState.currentType;
		View view = inflater.inflate(R.layout.fragment_childdata, null);
		listView = (ContentListView) view.findViewById(R.id.home_lay_listview);

		// 初始化头部视图
		headView = (ViewGroup) inflater.inflate(R.layout.data_head, null);
		tendencyChartLayout = (LinearLayout) headView
				.findViewById(R.id.layout_tendency_chart);
		unitText = (TextView) headView.findViewById(R.id.unittv);
		titleText = (TextView) headView.findViewById(R.id.tutitletv);
		containerLayout = (RelativeLayout) headView
				.findViewById(R.id.layout_container);
		groupSelect = (RadioGroup) headView.findViewById(R.id.layout_groupselet);
		tendencyBgLayout = (FrameLayout) headView
				.findViewById(R.id.layout_tendency_bg);
		chartView = (ChartLineView) headView.findViewById(R.id.line_view);

		// The cache is read first so the header and chart show stored records before the network
		// request made at the end returns.
		loadLocalRecords();
		updateView();

		listView.addHeaderView(headView);

		// 资源还没有刷新时就显示,显示历史刷新时间
		listView.setTime(formatNow());
		// The adapter receives the handler and the type. refreshData later changes that type
		// through setMode.
		adapter = new RecordListAdapter(context, handler, recordList, classId);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnHeaderClickListener(this);

		listView.setOnRefreshListener(new RefreshListener2(this));

		groupSelect.setOnCheckedChangeListener(new CheckedChangeListener());
		// This initial load runs on the calling thread. Pull-to-refresh goes through LoadThread2
		// instead.
		loadData();// 加载数据
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 画图 */
	@SuppressLint("ResourceAsColor")
	public void drawChart(int mode) {
		Calendar timecalender = Calendar.getInstance();
		// The window starts one month before today on the same day of month, so a base date of 15
		// March starts on 15 February. In January the month becomes -1, and the lenient Calendar
		// rolls it back to December of the previous year.
		timecalender.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);

		ArrayList<String> xRawData = new ArrayList<String>();// 存放X轴上显示的数据
		List<Map<String, Integer>> yRawData = new ArrayList<Map<String, Integer>>();

		// Covers 32 days, with i running from 0 through 31. Each day gets an MM.dd label, and i is
		// the x index of any point plotted for that day.
		for (int i = 0; i <= 31; i++) {
			xRawData.add(dayFormat.format(timecalender.getTime()));

			// Every entry matching the day adds its own point. A day with three entries therefore
			// adds three points at the same index, all carrying the same day totals.
			for (int j = 0; j < recordList.size(); j++) {
				RecodEntity temp = recordList.get(j);

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String date = dateFormat.format(timecalender.getTime());
				if (temp != null && date.equals(temp.day)) {

					String class_id = temp.class_id;
					// Values are scaled by 100 before plotting. For example, a totaltime of 1800
					// becomes 1800 / 60 = 30 and is plotted as 3000. unitText only changes when a
					// record falls inside the window, so with no matches it keeps its previous
					// unit.
					if (class_id.equals("1") || class_id.equals("4")) {// 哺乳和辅食
						unitText.setText("min");
						int time = (int) (temp.totaltime / 60);
						{
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("index", i);// X轴坐标
							map.put("value", time * 100);// Y轴坐标
							yRawData.add(map);// 添加x,y轴坐标数据到Map集合中
						}
					}
					if (class_id.equals("2") || class_id.equals("5")) {// 奶粉和营养品
						unitText.setText("ml");
						int time = temp.totalmeasure;
						{
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("index", i);// X轴坐标
							map.put("value", time * 100);// Y轴坐标
							yRawData.add(map);
						}
					}
					if (class_id.equals("3")) {// 排泄
						unitText.setText("");
						int time = temp.count;
						{
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("index", i);// X轴坐标
							map.put("value", time * 100);// Y轴坐标
							yRawData.add(map);
						}
					}
					// For growth records, mode picks the series: 0 is height, 1 is weight and 2 is
					// circumference. A weight of 7.5 is plotted as (int) 750.
					if (class_id.equals("7")) {// 成长
						double time = 0;
						if (mode == 0) {
							unitText.setText("cm");
							time = temp.averageheigh;
						}
						if (mode == 1) {
							unitText.setText("kg");
							time = temp.averageweight;
						}
						if (mode == 2) {
							unitText.setText("cm");
							time = temp.averagecircum;
						}
						{
							Map<String, Integer> map = new HashMap<String, Integer>();
							map.put("index", i);// X轴坐标
							map.put("value", (int) (time * 100));// Y轴坐标
							yRawData.add(map);
						}
					}
				}
			}

			timecalender.add(Calendar.DAY_OF_YEAR, 1);
		}

		// Labels and points are handed over together. Each point is a map with an index key and a
		// value key.
		chartView.setBottomTextList(xRawData);
		chartView.setDataList(yRawData);

	}

	/** 改变类型 */
	public void refreshData() {
		// Type and baby are re-read before the local reload, and the adapter switches mode before
		// it refreshes. The network load runs last, in LoadThread2 mode 0, which posts message 11
		// to end the refresh indicator.
		recordList.clear();
		classId = AppState.currentType;// 获取类型
		Log.d("AAA", "mclass_id: " + classId);
		babyInfo = DataFragment.getSelectedBaby();
		loadLocalRecords();
		updateView();
		adapter.setMode(classId);
		adapter.refresh();
		startLoadThread(0);
	}

	public void updateView() {
		// Types 1, 2, 3, 5 and 4 show the header with tip index 0, 1, 2, 3 and 4 respectively.
		// Type 7 shows the radio group instead of the tip, and types 6 and 8 hide the header
		// container and clear AppState.isEnabled. For each shown type, the chart appears only when
		// recordList has entries; otherwise the background layout replaces it. Any other type
		// leaves visibilities as they were.
		if (classId.equals("1")) {// 哺乳
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText
					.setText(AppState.nutritionTips[0]
							.toString());
			AppState.isEnabled = true;
		}
		if (classId.equals("2")) {// 奶粉
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText
					.setText(AppState.nutritionTips[1]
							.toString());
			AppState.isEnabled = true;
		}
		if (classId.equals("3")) {// 排泄
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText
					.setText(AppState.nutritionTips[2]
							.toString());
			AppState.isEnabled = true;
		}
		if (classId.equals("5")) {// 营养品
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText.setText(AppState.nutritionTips[3]
					.toString());
			AppState.isEnabled = true;
		}
		if (classId.equals("7")) {// 成长
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText.setText("");
			AppState.isEnabled = true;
		}
		if (classId.equals("4")) {// 辅食
			containerLayout.setVisibility(View.VISIBLE);
			groupSelect.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			if (recordList.size() > 0) {
				tendencyChartLayout.setVisibility(View.VISIBLE);
				tendencyBgLayout.setVisibility(View.GONE);
			} else {
				tendencyBgLayout.setVisibility(View.VISIBLE);
				tendencyChartLayout.setVisibility(View.GONE);
			}

			titleText
					.setText(AppState.nutritionTips[4]
							.toString());
			AppState.isEnabled = true;
		}
		if (classId.equals("6")) {// 疫苗
			containerLayout.setVisibility(View.GONE);
			AppState.isEnabled = false;
		}
		if (classId.equals("8")) {// 疾病
			containerLayout.setVisibility(View.GONE);
			AppState.isEnabled = false;
		}
		// Always redraws with mode 0, which is the height series for growth records.
		drawChart(0);
	}

	// Code 0 fetches data and then posts 11, while code 1 only waits and then posts 10.
	public void startLoadThread(int code) {
		LoadThread2 loadThread = new LoadThread2(this, code);
		loadThread.start();
	}

	// Type and baby are refreshed first because both go into the request. Any exception raised
	// while building or sending the request is printed and then dropped.
	public void loadData() {
		classId = AppState.currentType;// 获取类型
		babyInfo = DataFragment.getSelectedBaby();// 获取选中的宝宝

		try {
			requestSummary();// 获取汇总信息
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 点击列表数据响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 读取本地记录
	 */
	public void loadLocalRecords() {
		recordList.clear();
		classId = AppState.currentType;// 获取类型
		babyInfo = DataFragment.getSelectedBaby();// 获取选中的宝宝

		List<DbRecordBean> dbRecordList = null;
		Calendar currentCalendar = Calendar.getInstance();

		// The range runs from now back to the same moment in the year before the base calendar's
		// year. Both bounds are in epoch milliseconds, matching the day column written by
		// handleSummaryResponse.
		long lastDay = currentCalendar.getTimeInMillis();
		currentCalendar.get(Calendar.DAY_OF_MONTH);// 获取当前是几号
		currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);// 获取一年前的时间
		long firstDay = currentCalendar.getTimeInMillis();

		DbRecordBean dbRecordBean = new DbRecordBean();

		// 查询本地一年内的数据
		try {
			Log.d("Record", "mclass_id: " + classId);

			// Reads only the cached days of the current type and selected baby within that range.
			// A database error leaves dbRecordList null and recordList empty.
			dbRecordList = dbManager.findAll(Selector.from(DbRecordBean.class)
					.where("day", "<=", Long.valueOf(lastDay))
					.and("day", ">=", Long.valueOf(firstDay))
					.and("class_id", "=", classId)
					.and("babyid", "=", babyInfo.babyid));

		} catch (DbException e) {
			e.printStackTrace();
		}
		Log.d("Record", "mclass_id: " + classId);
		if (dbRecordList != null) {
			recordList.clear();
			for (int i = 0; i < dbRecordList.size(); i++) {
				// Each row stores a whole day object as JSON, holding count, day and dayData,
				// where dayData is the list of that day's records.
				String dayJsonStr = dbRecordList.get(i).daydata;
				if (!TextUtils.isEmpty(dayJsonStr)) {
					JSONObject dayJson = JSONObject.parseObject(dayJsonStr);

					Integer count = dayJson.getInteger("count");
					String day2 = dayJson.getString("day");
					String dayData = dayJson.getString("dayData");
					// Skips any day whose record list is missing or shorter than 20 characters.
					if (TextUtils.isEmpty(dayData) || dayData.length() < 20) {
						continue;
					}

					List<RecodEntity> list = JSON.parseArray(dayData,
							RecodEntity.class);
					if (list != null) {
						double averageheigh = 0, averageweight = 0, averagecircum = 0;
						int totalmeasure = 0;
						long totaltime = 0;
						// Sums measure as an int and duration as a long across the day, so
						// measures "120" and "90" give a totalmeasure of 210. A non-numeric string
						// throws NumberFormatException, and nothing here catches it.
						for (int j = 0; j < list.size(); j++) {
							if (!TextUtils.isEmpty(list.get(j).measure)) {
								totalmeasure += Integer
										.parseInt(list.get(j).measure);
							}
							if (!TextUtils.isEmpty(list.get(j).duration)) {
								totaltime += Long
										.parseLong(list.get(j).duration);
							}
							if (!TextUtils.isEmpty(list.get(j).height)) {
								averageheigh += Double
										.parseDouble(list.get(j).height);
							}
							if (!TextUtils.isEmpty(list.get(j).weight)) {
								averageweight += Double
										.parseDouble(list.get(j).weight);
							}
							if (!TextUtils.isEmpty(list.get(j).circum)) {
								averagecircum += Double
										.parseDouble(list.get(j).circum);
							}

							if (j == list.size() - 1) {
								averageheigh /= list.size();
								averageweight /= list.size();
								averagecircum /= list.size();
							}
						}
						// Stamps each entry with the day string, the formatted month, the day's
						// count and both totals. Height, weight and circumference are taken from
						// the day's first entry, or set to 0 when that entry lacks them.
						for (int m = 0; m < list.size(); m++) {
							list.get(m).day = day2;
							list.get(m).month = DateUtil
									.formatYearMonth(dbRecordList.get(i).month);
							list.get(m).count = count;
							list.get(m).totaltime = totaltime;
							list.get(m).totalmeasure = totalmeasure;

							if (!TextUtils.isEmpty(list.get(0).height)) {
								list.get(m).averageheigh = Double
										.parseDouble(list.get(0).height);
							} else {
								list.get(m).averageheigh = 0;
							}
							if (!TextUtils.isEmpty(list.get(0).weight)) {
								list.get(m).averageweight = Double
										.parseDouble(list.get(0).weight);
							} else {
								list.get(m).averageweight = 0;
							}
							if (!TextUtils.isEmpty(list.get(0).circum)) {
								list.get(m).averagecircum = Double
										.parseDouble(list.get(0).circum);
							} else {
								list.get(m).averagecircum = 0;
							}
						}
					}
					recordList.addAll(list);
				}
			}
			Log.d("AAA", "GET datalist = " + recordList.size());
		}
	}

	// Local-time text used as the list's refresh label.
	public String formatNow() {
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
	}

	/**
	 * 请求汇总
	 */
	public void requestSummary() throws Exception {
		// When offline, only a toast appears and no request is made, so recordList keeps the
		// cached data.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			// 数据请求,参数设置
			RequestParams params = new RequestParams();
			// Every body parameter passes through CryptoUtil.encrypt, including the empty fuid.
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("fuid", CryptoUtil.encrypt(""));
			params.addBodyParameter("page", CryptoUtil.encrypt(Integer.toString(page)));

			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			params.addBodyParameter("class_id", CryptoUtil.encrypt(classId));

			String endDateStr, startDateStr;
			// Growth records (type 7) are requested without a date range. Other types send today
			// and the same date one base year earlier, both as yyyy-MM-dd.
			if (!classId.equals("7")) {
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");

				Calendar enddate = Calendar.getInstance();
				endDateStr = dfs.format(enddate.getTime());
				params.addBodyParameter("enddate", CryptoUtil.encrypt(endDateStr));
				Log.d("Http", "enddate:" + endDateStr);

				Calendar startdate = Calendar.getInstance();
				startdate.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
				startDateStr = dfs.format(startdate.getTime());
				params.addBodyParameter("startdate", CryptoUtil.encrypt(startDateStr));
				Log.d("Http", "startdate:" + startDateStr);
			}

			// The request goes out through xUtils HttpUtils with a ChildDataCallback bound to this
			// fragment. This method does not handle the reply itself.
			Log.d("Http", "uid:" + userInfo.uid + ", babyid: " + babyInfo.babyid
					+ ", class_id: " + classId + ", page: " + page);

			// 创建http请求对象
			HttpUtils httpClient = new HttpUtils();
			// 请求地址
			Log.d("Http", "Response:http://service.example/api/record/data_day_sum2");
			// 调用请求方法
			httpClient.send(HttpRequest.HttpMethod.POST, "http://service.example/api/record/data_day_sum2",
					params, new ChildDataCallback(this));
		}
	}

	/**
	 * 解析汇总数据并保存到本地
	 */
	public void handleSummaryResponse(String json) {
		JSONObject jsonObject = JSON.parseObject(json);
		int code = jsonObject.getIntValue("code");
		String msg = jsonObject.getString("msg");
		List<DbRecordBean> dbRecordList = new ArrayList<DbRecordBean>();

		// Only code 10000 counts as success. Any other code shows the server's msg in a toast.
		if (code == 10000) {
			// data is a list of months. Each month has a month string and a monthData list of day
			// objects.
			JSONArray list = jsonObject.getJSONArray("data");
			for (int i = 0; i < list.size(); i++) {
				JSONObject monthJson = (JSONObject) list.get(i);
				String month = monthJson.getString("month");
				JSONArray monthDataArray = monthJson.getJSONArray("monthData");

				for (int m = 0; m < monthDataArray.size(); m++) {
					JSONObject dayJson = (JSONObject) monthDataArray.get(m);
					String day = dayJson.getString("day");
					// The whole day object is stored re-serialized, and loadLocalRecords later
					// parses it. The day is kept both in milliseconds, for range queries, and as
					// the raw string, for replacing and deleting rows.
					String dayData = JSON.toJSONString(dayJson);

					DbRecordBean dbRecordBean = new DbRecordBean();
					dbRecordBean.class_id = classId;
					dbRecordBean.babyid = babyInfo.babyid;
					dbRecordBean.month = month;// 年和月
					dbRecordBean.day = DateUtil.parseDateToMillis(day);// 日
					dbRecordBean.daystr = day;
					dbRecordBean.daydata = dayData;// 记录解析本地
					dbRecordList.add(dbRecordBean);
				}

			}
			// Neither recordList nor the view changes here. Message 2001 reloads both from the
			// cache.
			saveRecords(dbRecordList);// 添加到本地数据库
		} else {
			Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	// 删除
	public void showDeleteDialog(final int position) {
		// The dialog is built only once. Its confirm button reads the deletePosition field at
		// click time rather than the position argument, and rechecks it against the current list
		// size.
		if (deleteDialog == null) {
			deleteDialog = new AlertDialog.Builder(getActivity())
					.setMessage("删除该条记录?")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									Log.d("BBB", "deletePosition"
											+ deletePosition);
									if (deletePosition < recordList.size()) {
										RecodEntity recodEntity = recordList
												.get(deletePosition);
										deleteRecord(recodEntity.id);
									}
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
		}
		deleteDialog.show();
	}

	// A null id sends nothing. The request carries a message whose what is 2008, and RecordHandler
	// routes that message to handleDeleteResult.
	public void deleteRecord(String id) {
		if (id != null) {
			try {
				RequestParams params = new RequestParams();
				params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
				params.addBodyParameter("id", CryptoUtil.encrypt(id));
				Message msg = handler.obtainMessage(2008);// 删除结果
				HttpHelper httpHelper = new HttpHelper();
				httpHelper.postRequest("http://service.example/api/record/delete", params, msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理删除结果,并更新当天的汇总数据
	 * 
	 * @param result
	 */
	public void handleDeleteResult(String result) {
		// A null result is ignored.
		if (result != null) {
			JSONObject jsonobject = JSONObject.parseObject(result);
			int code = jsonobject.getIntValue("code");
			String msg = jsonobject.getString("msg");
			if (code == 10000) {
				// Assumes deletePosition still points at the entry that was deleted on the server.
				RecodEntity recodEntity = recordList.get(deletePosition);
				String deleteDay = recodEntity.day;
				if (!TextUtils.isEmpty(deleteDay)) {
					// Removes the whole cached day for this type and baby, not just one record.
					// The in-memory entries of that day remain and are adjusted below.
					deleteLocalDay(deleteDay);// 删除本地数据
				}
				recordList.remove(deletePosition);

				// 更新数据
				for (int i = 0; i < recordList.size(); i++) {
					if (recordList.get(i).day.equals(deleteDay)) {
						recordList.get(i).count--;
						if (!TextUtils.isEmpty(recodEntity.duration)) {
							long deleteTotaltime = Long
									.parseLong(recodEntity.duration);
							recordList.get(i).totaltime -= deleteTotaltime;
						}
						if (!TextUtils.isEmpty(recodEntity.measure)) {
							recordList.get(i).totalmeasure -= Integer
									.parseInt(recodEntity.measure);
						}
					}
				}
				updateView();
				adapter.refresh();

				// Once the list is empty, the footer prompts the user to add a record.
				if (recordList.size() > 0) {
					listView.setFootText("");
				} else {
					listView.setFootText("快给宝宝添加一条记录吧~");
				}

			} else {
				Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Matches on daystr, the raw day string, which equals the day value loadLocalRecords copies
	// into each entry.
	public void deleteLocalDay(String deletDay) {
		try {
			dbManager.delete(DbRecordBean.class, WhereBuilder.b("daystr", "=",
					deletDay).and("class_id", "=", classId)
					.and("babyid", "=", babyInfo.babyid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// Replaces cached days: for each incoming day, the existing row with the same daystr, type and
	// baby is deleted before all rows are saved, so repeated fetches add no duplicates. An empty
	// list does nothing. A DbException stops the remaining deletes and skips the save.
	public void saveRecords(List<DbRecordBean> records) {
		if (records.size() >= 1) {
			try {
				for (int i = 0; i < records.size(); i++) {
					dbManager.delete(DbRecordBean.class, WhereBuilder.b("daystr", "=",
							records.get(i).daystr)
							.and("class_id", "=", records.get(i).class_id)
							.and("babyid", "=", records.get(i).babyid));
					Log.d("", "delete day =" + records.get(i).day);
				}
				dbManager.saveAll(records);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	// Redraws the chart for the checked growth series: rb1, rb2 and rb3 map to drawChart modes 0,
	// 1 and 2 (height, weight and circumference).
	private class CheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb1:
				drawChart(0);
				break;
			case R.id.rb2:
				drawChart(1);
				break;
			case R.id.rb3:
				drawChart(2);
				break;
			default:
				break;
			}
		}
	}
}
