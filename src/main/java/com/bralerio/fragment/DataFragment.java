/*
 * Shows the user's babies as avatars, lets the user pick one baby and one record category, and
 * hosts a RecordFragment beneath them. On start it reuses AppState.babyList when that list is
 * non-empty. Otherwise it posts the encrypted uid to the server, and BabyListCallback hands the
 * decrypted reply to parseBabyList. parseBabyList rebuilds the list, redraws the avatars, replaces
 * the child fragment and copies the list back into AppState.babyList. The selected index is static
 * so getSelectedBaby works without an instance, and the category lives in AppState.currentType,
 * set by the popup buttons and read back in onResume.
 */
package com.bralerio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.state.AppState;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝信息汇总fragment 用于加载数据层
 */
@SuppressLint("ResourceAsColor")
public class DataFragment extends BaseFragment {

	public DataFragment() {
	}

	/**
	 * The application context, set in onCreateView; it is used for user info, the network check,
	 * toasts and building avatar views.
	 */
	public Context context;

	/**
	 * Avatar sizes in pixels; onCreateView overwrites both from the smallimghight and bigimghight
	 * dimension resources.
	 */
	private int smallImageSize = 40;
	private int bigImageSize = 40;

	/**
	 * 鱼泡按钮，分别对应各个功能窗口
	 */
	private Button breastMilkButton, formulaButton, stoolButton, waterButton,
			solidFoodButton, growthButton, sleepButton;

	private Button illnessButton;

	private LinearLayout popupLayout;

	private Button upButton;

	/**
	 * Package-private so PopupDismissListener can make it visible again after the popup closes.
	 */
	Button sortButton;

	/**
	 * 标签 显示是在观察哪个宝宝
	 */
	private CircleImageView mainAvatar;

	private TextView babyNameView;

	/**
	 * Avatar row, shown for any count other than exactly one baby, including zero, when it is
	 * visible but empty.
	 */
	private LinearLayout babyGroup;

	/**
	 * Name-plus-avatar layout used only when exactly one baby exists.
	 */
	private LinearLayout oneBabyLayout;

	/**
	 * Index into babies of the highlighted baby; it equals the id given to each avatar view in
	 * refreshBabyViews and is reset to 0 in onCreateView.
	 */
	static int selectedIndex = 0;
	/**
	 * After loadBabies or getSelectedBaby this may be the very same list object as
	 * AppState.babyList, so clearing one clears the other.
	 */
	static List<BabyInfo> babies;
	private UserInfo currentUser;

	/**
	 * Indexed by onResume; the order does not follow the type codes, for example code 4 (sleep)
	 * maps to index 6.
	 */
	private String[] categoryNames = { "母乳", "奶粉", "大便", "水", "辅食", "成长",
			"睡觉", "生病" };
	PopupWindow popupWindow;
	RecordFragment childFragment;

	/**
	 * 点击头像弹出fragment的属性
	 */
	FragmentManager childManager;
	/**
	 * A fresh transaction is begun for each replace because a FragmentTransaction can be committed
	 * only once.
	 */
	FragmentTransaction transaction;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		babies = new ArrayList<BabyInfo>();
		smallImageSize = getActivity().getResources().getDimensionPixelSize(
				R.dimen.smallimghight);// 未显示详情时的头像大小
		bigImageSize = getActivity().getResources().getDimensionPixelSize(
				R.dimen.bigimghight);// 展开详情头像大小

		// Uses the fragment manager this fragment belongs to, not getChildFragmentManager.
		childManager = this.getFragmentManager();
		transaction = childManager.beginTransaction();

		context = getActivity().getApplicationContext();
		currentUser = MiscUtils.getUserInfo(context);
		View view = inflater.inflate(R.layout.fragment_data, container, false);
		bindViews(view);
		initPopupWindow();// 鱼泡窗口
		selectedIndex = 0;
		return view;

	}

	/**
	 * loadBabies runs on every start, so returning to this screen reuses AppState.babyList or asks
	 * the server again.
	 */
	@Override
	public void onStart() {
		loadBabies();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		HomeContainerActivity.currentTag = "数据";

		// Type codes map to labels as 1→0, 2→1, 3→2, 5→3, 6→4, 7→5, 4→6, 8→7; any other code
		// leaves the text unchanged. AppState.currentType must not be null here.
		if (AppState.currentType.equals("1"))
			sortButton.setText(categoryNames[0]);
		if (AppState.currentType.equals("2"))
			sortButton.setText(categoryNames[1]);
		if (AppState.currentType.equals("3"))
			sortButton.setText(categoryNames[2]);
		if (AppState.currentType.equals("5"))
			sortButton.setText(categoryNames[3]);
		if (AppState.currentType.equals("6"))
			sortButton.setText(categoryNames[4]);
		if (AppState.currentType.equals("7"))
			sortButton.setText(categoryNames[5]);
		if (AppState.currentType.equals("4"))
			sortButton.setText(categoryNames[6]);
		if (AppState.currentType.equals("8"))
			sortButton.setText(categoryNames[7]);
	}

	/**
	 * The user is re-read because requestBabies sends currentUser.uid; any exception from the
	 * request setup is printed and swallowed.
	 */
	private void loadBabies() {

		currentUser = MiscUtils.getUserInfo(context);

		// 判断是否有宝宝
		if (AppState.babyList.size() > 0) {

			babies = AppState.babyList;
			refreshBabyViews();
			showChildFragment();
		} else {
			try {
				requestBabies();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 显示二级页面
	 */
	private void showChildFragment() {
		// Builds a new RecordFragment on every call, so picking another avatar rebuilds the record
		// view; nothing happens while the list is empty.
		if (babies.size() > 0) {
			childFragment = new RecordFragment();
			transaction = childManager.beginTransaction();
			transaction.replace(R.id.content, childFragment);
			transaction.commit();
			highlightSelected();
		}
	}
	/**
	 * 宝宝选中
	 */
	public void highlightSelected() {

		// Only the multi-baby row is restyled, and it relies on child i of babyGroup matching
		// babies index i. Example: with 3 babies and selectedIndex 1, child 1 gets bigImageSize
		// and a red border, while 0 and 2 get smallImageSize and white.
		if (babies.size() > 1) {
			for (int i = 0; i < babies.size(); i++) {
				if (selectedIndex != i) {
					CircleImageView iv_tag = (CircleImageView) babyGroup
							.getChildAt(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							smallImageSize, smallImageSize);
					params.gravity = Gravity.CENTER;
					params.rightMargin = 15;
					iv_tag.setLayoutParams(params);
					iv_tag.setBorderColor(Color.WHITE);
				} else {
					CircleImageView iv_tag = (CircleImageView) babyGroup
							.getChildAt(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							bigImageSize, bigImageSize);
					params.gravity = Gravity.CENTER;
					params.rightMargin = 15;
					iv_tag.setLayoutParams(params);
					iv_tag.setBorderColor(Color.RED);// 选中边框颜色
				}
			}
		}
	}

	private void bindViews(View v) {
		sortButton = (Button) v.findViewById(R.id.sort);
		babyNameView = (TextView) v.findViewById(R.id.bbname);
		babyGroup = (LinearLayout) v.findViewById(R.id.bbgroup);
		oneBabyLayout = (LinearLayout) v.findViewById(R.id.onebb_lay);
		mainAvatar = (CircleImageView) v.findViewById(R.id.onebb_img);
		sortButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// A tap while the popup is open does nothing; opening it hides this button until
				// PopupDismissListener shows it again.
				if (popupWindow.isShowing() == true) {

				} else {
					showPopupWindow();
					sortButton.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * removeAllViews runs before the avatars are added, so repeated refreshes never stack
	 * duplicates. Each avatar shows R.drawable.baby until ImageLoadHelper loads the head image.
	 */
	public void refreshBabyViews() {
		if (babies.size() == 1) {
			babyGroup.setVisibility(View.GONE);
			oneBabyLayout.setVisibility(View.VISIBLE);
			babyNameView.setText(babies.get(0).nick);
			mainAvatar.setBorderColor(Color.WHITE);
			ImageLoadHelper.loadImage(babies.get(0).head, mainAvatar);
		} else {
			babyGroup.setVisibility(View.VISIBLE);
			oneBabyLayout.setVisibility(View.GONE);
			babyGroup.removeAllViews();
			for (int i = 0; i < babies.size(); i++) {
				BabyInfo baby = babies.get(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						smallImageSize, smallImageSize);
				params.gravity = Gravity.CENTER;
				params.rightMargin = 15;
				CircleImageView iv_avatar = new CircleImageView(this.context,
						null, 0);
				iv_avatar.setImageResource(R.drawable.baby);
				iv_avatar.setBorderColor(Color.WHITE);
				// The id stores the list index so the click handler can read selectedIndex back
				// with getId.
				iv_avatar.setId(i);
				iv_avatar.setLayoutParams(params);
				ImageLoadHelper.loadImage(baby.head, iv_avatar);
				iv_avatar.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						// showChildFragment also calls highlightSelected, so the highlight is
						// applied again after the replace is committed.
						selectedIndex = arg0.getId();
						highlightSelected();

						showChildFragment();
					}
				});
				babyGroup.addView(iv_avatar);
			}
		}
	}

	/**
	 * Does nothing before a RecordFragment exists, that is, while there are no babies.
	 */
	public void refreshChildData() {
		if (childFragment != null) {
			childFragment.refreshData();
		}
	}

	@SuppressWarnings("deprecation")
	public void initPopupWindow() {

		// The screen width is used so the popup spans the full display.
		int w_screen = this.getActivity().getWindowManager()
				.getDefaultDisplay().getWidth();
		// The guard builds the popup and its listeners once per fragment instance.
		if (popupWindow == null) {
			popupLayout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.datachild_top, null);
			upButton = (Button) popupLayout.findViewById(R.id.up_btn);// 上面
			breastMilkButton = (Button) popupLayout.findViewById(R.id.muru);// 母乳按钮
			formulaButton = (Button) popupLayout.findViewById(R.id.naifen);
			stoolButton = (Button) popupLayout.findViewById(R.id.dabian);
			waterButton = (Button) popupLayout.findViewById(R.id.shui);
			solidFoodButton = (Button) popupLayout.findViewById(R.id.fushi);
			growthButton = (Button) popupLayout.findViewById(R.id.chengzhang);
			sleepButton = (Button) popupLayout.findViewById(R.id.shuijiao);
			illnessButton = (Button) popupLayout.findViewById(R.id.shengbing);

			upButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					popupWindow.dismiss();
					// 展开，收起
				}
			});

			// 母乳按钮
			breastMilkButton.setOnClickListener(new View.OnClickListener() {

				// Each category handler stores AppState.Mores and AppState.currentType before
				// calling refreshChildData, so the refresh runs after the new type is set.
				// Dismissing the popup then fires PopupDismissListener.
				public void onClick(View arg0) {

					AppState.Mores = "母乳";
					AppState.currentType = "1";
					sortButton.setText("母乳");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 奶粉
			formulaButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "奶粉";
					AppState.currentType = "2";
					sortButton.setText("奶粉");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 大便
			stoolButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "大便";
					AppState.currentType = "3";
					sortButton.setText("大便");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 水
			waterButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "水";
					// Water uses code 5 and sleep uses code 4, matching the mapping in onResume.
					AppState.currentType = "5";
					sortButton.setText("水");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 副食
			solidFoodButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "副食";
					AppState.currentType = "6";
					sortButton.setText("副食");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 生长
			growthButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "生长";
					AppState.currentType = "7";
					sortButton.setText("生长");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			sleepButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					AppState.Mores = "睡觉";
					AppState.currentType = "4";
					sortButton.setText("睡觉");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			// 生病
			illnessButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					AppState.Mores = "生病";
					AppState.currentType = "8";
					sortButton.setText("生病");
					refreshChildData();
					popupWindow.dismiss();
				}
			});

			popupWindow = new PopupWindow(popupLayout, w_screen,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Color 0 is fully transparent, so only the inflated layout is visible.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setAnimationStyle(R.style.poptop_anim_style);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			// The listener covers every way the popup closes, including the up button, the
			// category buttons and the back key.
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}

	}

	/**
	 * Static, and it repoints babies at AppState.babyList. It returns a new empty BabyInfo instead
	 * of null when there are no babies, and selectedIndex must be below the list size.
	 */
	public static BabyInfo getSelectedBaby() {
		babies = AppState.babyList;
		BabyInfo baby = new BabyInfo();
		if (AppState.babyList.size() > 0) {
			baby = AppState.babyList.get(selectedIndex);
		}
		return baby;
	}

	public void showPopupWindow() {
		// The popup drops down under the activity's topv view.
		popupWindow.showAsDropDown(this.getActivity()
				.findViewById(R.id.topv));
	}

	// ////////////////////////// API ////////////////////////////////////

	public void requestBabies() throws Exception {
		// When offline it only shows a toast and sends no request. Otherwise the encrypted uid
		// goes as a POST body parameter, and BabyListCallback handles the reply asynchronously.
		// currentUser must be non-null.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(currentUser.uid));
			Log.d("Http", "uid ：" + currentUser.uid);
			HttpUtils client = new HttpUtils();
			Log.d("Http", "Response:http://babylog.example/api/baby/get_babys");
			client.send(HttpRequest.HttpMethod.POST, "http://babylog.example/api/baby/get_babys", params,
					new BabyListCallback(this));
		}
	}

	/**
	 * Only code 10000 changes anything; other codes leave babies, the views and AppState
	 * untouched. Example: a data array of two babies yields a two-avatar row with index 0
	 * highlighted.
	 */
	public void parseBabyList(String pJson) {
		JSONObject result = JSONObject.parseObject(pJson);
		int code = result.getIntValue("code");
		String msg = result.getString("msg");
		if (code == 10000) {
			babies.clear();
			JSONArray array = result.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				JSONObject babyObj = array.getJSONObject(i);
				BabyInfo baby = new BabyInfo();
				baby.babyid = babyObj.getString("babyid");
				baby.uid = babyObj.getString("uid");
				baby.relation = babyObj.getString("relation");
				baby.babyname = babyObj.getString("babyname");
				baby.nick = babyObj.getString("nick");
				baby.babygender = babyObj.getString("babygender");
				baby.birthyear = babyObj.getString("birthyear");
				baby.birthmonth = babyObj.getString("birthmonth");
				baby.birthday = babyObj.getString("birthday");
				baby.height = babyObj.getString("height");
				baby.weight = babyObj.getString("weight");
				baby.circum = babyObj.getString("circum");
				baby.pic = babyObj.getString("pic");
				baby.father_id = babyObj.getString("father_id");
				baby.mother_id = babyObj.getString("mother_id");
				baby.cdate = babyObj.getString("cdate");
				baby.head = babyObj.getString("head");
				// Each manager entry is cast to String; a ClassCastException here is caught and
				// printed by BabyListCallback.
				JSONArray array2 = babyObj.getJSONArray("manager");
				for (int j = 0; j < array2.size(); j++) {
					baby.manager.add((String) array2.get(j));
				}
				babies.add(baby);
			}
			refreshBabyViews();
			showChildFragment();
			// The views are updated before AppState.babyList is refilled, and a non-empty shared
			// list lets the next onStart skip the request.
			AppState.babyList.clear();

			if (babies != null) {
				AppState.babyList.addAll(babies);
			}
		}
	}

}
