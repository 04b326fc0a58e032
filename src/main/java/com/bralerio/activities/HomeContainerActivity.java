/*
 * Hosts the four bottom tabs of the home screen and swaps one fragment per tab into the content
 * area. A tab click goes to onClick and then to switchFragment. That opens a transaction, detaches
 * the fragment named by the static currentTag, adds or reattaches the target fragment by tag and
 * commits. currentTag changes only when something was committed. On create and on each resume it
 * posts a baby-list request; the response refills the shared AppState.babyList and redraws the
 * breast and sleep badges on the record tab. Each resume also asks for version info and may open
 * an update dialog, and both requests show a toast instead when the network is unavailable.
 */
package com.bralerio.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.TimeTips;
import com.bralerio.bean.UserInfo;
import com.bralerio.fragment.BaseFragment;
import com.bralerio.service.MomentService;
import com.bralerio.state.AppState;
import com.bralerio.ui.ImageText;
import com.bralerio.util.ComAlertDialog;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页主容器页面
 */
@SuppressLint("NewApi")
public class HomeContainerActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Tag of the fragment now shown. It is static, so every instance shares it; onStop clears it
	 * and replaceFragment compares against it.
	 */
	public static String currentTag = "";

	private FragmentManager fragmentManager = null;
	/**
	 * Pending transaction shared by the helper methods; obtainTransaction reuses it and
	 * commitTransaction sets it back to null after committing.
	 */
	private FragmentTransaction transaction = null;
	/**
	 * 记录
	 */
	private ImageText messageBtn = null;
	/**
	 * 数据
	 */
	private ImageText contactsBtn = null;
	/**
	 * 宝宝圈
	 */
	private ImageText newsBtn = null;
	/**
	 * 我
	 */
	private ImageText settingBtn = null;
	/**
	 * Set to -1 while the record tab is chosen and to 1 for any other tab.
	 */
	private int selectedTab = -1;

	private UserInfo userInfo;
	private LinearLayout bottomLayout;

	/**
	 * Application context, used for toasts, network checks and the MomentService queries.
	 */
	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getApplicationContext();
		setContentView(R.layout.act_homecontainer);
		userInfo = MiscUtils.getUserInfo(this);
		this.initViews();
		AppState.selectedCount = bottomLayout.getHeight();
		fragmentManager = this.getSupportFragmentManager();
		selectTab("记录");
		// commitTransaction sets currentTag only when the transaction had work to do, so the tag
		// is set here whatever the first switch committed.
		currentTag = "记录";
		selectedTab = -1;
		loadBabiesSafely();

	}

	/**
	 * Wraps fetchBabies so a thrown exception is printed instead of escaping onCreate or onResume.
	 */
	private void loadBabiesSafely() {
		try {
			fetchBabies();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so the update prompt returns each time the screen comes back
			// while the installed version is still below the required one.
			checkVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadBabiesSafely();
		MobclickAgent.onResume(this);
	}

	/**
	 * 更新tab背景状态
	 * 
	 * @param isRecordfragment
	 *            当前fragment是记录界面还是其他
	 */
	public void updateTabStatus(boolean isRecordfragment) {
		// The status from getRecordStatus, 0 to 3, picks which badges show; the _p images are used
		// on the record tab and the _n images elsewhere.
		int status = this.getRecordStatus();
		switch (status) {
		case 0:
			messageBtn.showFlags(false, false);
			break;
		case 1:
			messageBtn.showFlags(true, false);
			if (isRecordfragment) {
				Log.d("AAA", "isFirstbtn :" + isRecordfragment);
				messageBtn.setBreastImage(R.drawable.breast_flag_p);
			} else {
				messageBtn.setBreastImage(R.drawable.breast_flag_n);
			}
			break;
		case 2:
			messageBtn.showFlags(false, true);
			if (isRecordfragment) {

				messageBtn.setSleepImage(R.drawable.sleep_flag_p);
			} else {
				messageBtn.setSleepImage(R.drawable.sleep_flag_n);
			}
			break;
		case 3:
			messageBtn.showFlags(true, true);
			if (isRecordfragment) {

				messageBtn.setBreastImage(R.drawable.breast_flag_p);
				messageBtn.setSleepImage(R.drawable.sleep_flag_p);
			} else {
				messageBtn.setBreastImage(R.drawable.breast_flag_n);
				messageBtn.setSleepImage(R.drawable.sleep_flag_n);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取宝宝的哺乳和睡觉状态
	 */
	public int getRecordStatus() {
		// Folds the two tip lists into a code: 1 for breast only, 2 for sleep only, 3 for both, 0
		// for neither. For example, two breast tips and no sleep tips give 1. Both lists are
		// computed from AppState.babyList, so the result changes after handleBabiesResponse
		// refills it.
		List<TimeTips> breastList = MomentService.getBreastTimeTips(
				context, AppState.babyList);
		List<TimeTips> sleepList = MomentService.getSleepTimeTips(
				context, AppState.babyList);

		if (breastList.size() > 0 && sleepList.size() == 0) {
			return 1;
		} else if (breastList.size() == 0 && sleepList.size() > 0) {
			return 2;
		} else if (breastList.size() > 0 && sleepList.size() > 0) {
			return 3;
		} else {
			return 0;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The record tab starts with its selected image and the other three start with unselected
	 * images and hidden flags; updateTabStatus sets the record tab's flags later.
	 */
	private void initViews() {
		bottomLayout = (LinearLayout) this.findViewById(R.id.bottom_layout);
		messageBtn = (ImageText) this.findViewById(R.id.btn_message);
		contactsBtn = (ImageText) this.findViewById(R.id.btn_contacts);
		newsBtn = (ImageText) this.findViewById(R.id.btn_news);
		settingBtn = (ImageText) this.findViewById(R.id.btn_setting);
		messageBtn.setImage(R.drawable.menu_record_p);
		messageBtn.setText("记录");
		contactsBtn.setImage(R.drawable.menu_data_n);
		contactsBtn.showFlags(false, false);
		contactsBtn.setText("数据");
		newsBtn.setImage(R.drawable.menu_bbgroup_n);
		newsBtn.showFlags(false, false);
		newsBtn.setText("宝宝圈");
		settingBtn.setImage(R.drawable.menu_me_n);
		settingBtn.showFlags(false, false);
		settingBtn.setText("我");
		messageBtn.setOnClickListener(this);
		contactsBtn.setOnClickListener(this);
		newsBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// All four tabs are reset to their unselected image first, so only the clicked tab is then
		// marked through setChecked with its position 1 to 4.
		messageBtn.setImage(R.drawable.menu_record_n);
		contactsBtn.setImage(R.drawable.menu_data_n);
		newsBtn.setImage(R.drawable.menu_bbgroup_n);
		settingBtn.setImage(R.drawable.menu_me_n);

		String tag = "";
		// A view id that matches no case leaves tag empty, and that empty tag is still passed to
		// switchFragment.
		switch (v.getId()) {
		case R.id.btn_message:
			selectedTab = -1;
			tag = "记录";
			messageBtn.setChecked(1);
			updateTabStatus(true);
			break;
		case R.id.btn_contacts:
			selectedTab = 1;
			tag = "数据";
			contactsBtn.setChecked(2);
			updateTabStatus(false);
			break;
		case R.id.btn_news:
			selectedTab = 1;
			tag = "宝宝圈";
			newsBtn.setChecked(3);
			updateTabStatus(false);
			break;
		case R.id.btn_setting:
			selectedTab = 1;
			tag = "我";
			settingBtn.setChecked(4);
			updateTabStatus(false);
			break;
		}
		switchFragment(tag);
	}

	private void selectTab(String tag) {
		switchFragment(tag);
	}

	/**
	 * 提交事务
	 */
	private void commitTransaction(String tag) {
		// An empty transaction is left uncommitted and currentTag stays unchanged, for example
		// when the target fragment is already added and attached.
		if (transaction != null && !transaction.isEmpty()) {
			transaction.commit();
			currentTag = tag;
			transaction = null;
		}
	}

	/**
	 * 获得一个Fragment事务
	 */
	private FragmentTransaction obtainTransaction() {
		// Creates a fade transaction only when none is pending, so the detach and add steps of one
		// switch go into the same commit.
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return transaction;
	}

	/**
	 * 将一个Fragment加入transaction中，使用先前的transaction Attach
	 */
	private void addOrAttachFragment(int viewId, Fragment fragment, String fragTag) {
		if (fragment != null) {
			// A detached fragment is reattached and one never added is added into viewId under
			// fragTag; one already added and attached needs no step.
			if (fragment.isDetached()) {
				obtainTransaction(); // 获取transaction
				transaction.attach(fragment); // 使用当前事务Attach
			} else if (!fragment.isAdded()) { // 如果Fragment还没有被Add
				obtainTransaction(); // 获取transaction
				transaction.add(viewId, fragment, fragTag); // 使用当前事务Add
			}
		}
	}

	private Fragment findOrCreateFragment(String tag) {
		// Looks up the fragment manager by tag first so each tab keeps one fragment instance;
		// BaseFragment.create is reached only when none is registered.
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = BaseFragment.create(getApplicationContext(), tag);// 创建tag对应框
		}
		return fragment;
	}

	/**
	 * 将一个Fragment加入transaction中 Detach
	 */
	private void detachFragment(Fragment fragment) {
		if (fragment != null && !fragment.isDetached()) {
			obtainTransaction(); // 获取transaction
			transaction.detach(fragment); // 使用当前事务Detach
		}
	}

	private void replaceFragment(String fragTag) {
		Log.d("AAA", "tag= " + fragTag + "   currFragTag= " + currentTag);
		// Switching to the tab already shown does nothing. When currentTag is empty, as after
		// onStop, no old fragment is detached.
		if (!TextUtils.equals(fragTag, currentTag)) { // 替换tag不等于当前tag
			if (currentTag != null && !currentTag.equals("")) {
				Fragment oldFragment = findOrCreateFragment(currentTag);// 获取当前tag对应框
				detachFragment(oldFragment); // 当前Fragment Detach
			}
			addOrAttachFragment(R.id.fragment_content, // 加入要替换的Fragment
					findOrCreateFragment(fragTag), fragTag);
			commitTransaction(fragTag); // 提交事务
		}
	}

	public void switchFragment(String fragTag) {
		// A fresh transaction is begun on every switch and replaces any pending one; if
		// replaceFragment commits nothing, it stays pending for obtainTransaction to reuse.
		transaction = fragmentManager.beginTransaction();
		replaceFragment(fragTag);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// With the tag cleared, the next switch after returning adds or attaches the target
		// without detaching the fragment shown before the stop.
		currentTag = "";
	}

	/**
	 * super is not called, so no view or fragment state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存页面状态
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the user's uid, encrypted by CryptoUtil, and hands the response to a
	 * HomeRequestCallback that holds this activity.
	 */
	public void fetchBabies() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources()
					.getString(R.string.net_not_ailable), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
		HttpUtils http = new HttpUtils();
		Log.d("Http", "Response:http://service.example/api/baby/get_babys");
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/api/baby/get_babys", params,
				new HomeRequestCallback(this));
	}

	/**
	 * 解析返回的结果
	 * 
	 * @param result
	 */
	public void handleBabiesResponse(String result) {
		JSONObject json = JSONObject.parseObject(result);
		int code = json.getIntValue("code");
		String msg = json.getString("msg");
		String list = json.getString("data");
		// Only code 10000 is acted on; any other code leaves AppState.babyList and the badges
		// unchanged.
		if (code == 10000) {
			ArrayList<BabyInfo> babyList = (ArrayList<BabyInfo>) JSON
					.parseArray(list, BabyInfo.class);
			// The shared list is cleared and refilled in place, so a null parse result leaves it
			// empty and the badges then reflect no babies.
			AppState.babyList.clear();
			if (babyList != null) {
				AppState.babyList.addAll(babyList);
			}

			Log.d("AAA", "isRecordfragment: " + selectedTab);
			// The record tab's pressed badge images are used only when currentTag holds that tab's
			// tag.
			if (currentTag == "记录") {
				updateTabStatus(true);
			} else {
				updateTabStatus(false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Sends a POST with no parameters for version info; the response goes to a
	 * HomeSecondRequestCallback holding this activity.
	 */
	public void checkVersion() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, getResources()
					.getString(R.string.net_not_ailable), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		Log.d("Http", "Response:http://service.example/api/version/index2");
		http.send(HttpRequest.HttpMethod.POST, "http://service.example/api/version/index2", params,
				new HomeSecondRequestCallback(this));
	}

	/**
	 * 解析返回的结果
	 * 
	 * @param result
	 */
	public void handleVersionResponse(String result) {
		JSONObject json = JSONObject.parseObject(result);
		int code = json.getIntValue("code");
		String msg = json.getString("msg");
		String data = json.getString("data");
		if (code == 10000) {
			String ver;
			String optional_Ver;
			String desc;
			String url;
			// The data field is a JSON string. Its android object is serialized back to text and
			// parsed again for each field read below.
			data = JSONObject.parseObject(data).getJSONObject("android")
					.toJSONString();
			ver = JSONObject.parseObject(data).getString("ver");
			optional_Ver = JSONObject.parseObject(data).getString(
					"optional_Ver");
			desc = JSONObject.parseObject(data).getString("desc");
			url = JSONObject.parseObject(data).getString("url");
			int versionCode = MiscUtils.getVersionCode(this);
			// The dialog shows when the installed version code is below optional_Ver. For example,
			// version code 12 with optional_Ver "13" prompts, while 13 or higher does not. A
			// non-numeric optional_Ver makes parseInt throw.
			if (versionCode < Integer.parseInt(optional_Ver)) {
				showUpdateDialog(url, desc);
			}
		}
	}

	/**
	 * 提示用户更新应用
	 */
	public void showUpdateDialog(final String url, final String desc) {
		// Touches outside the dialog do not close it; the confirm listener opens the update screen
		// with url and desc and then finishes this activity.
		ComAlertDialog dialog = new ComAlertDialog(this, "温馨提示",
				new UpdateConfirmListener(this, url, desc), "有版本需要更新，请更新应用！");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
