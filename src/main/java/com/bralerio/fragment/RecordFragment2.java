/*
 * Hosts the record screen: a draggable grid of record channels, a row of the user's babies loaded
 * from a server, and paged lists of the selected baby's records. onAttach caches the application
 * context, inflater, user info and avatar pixel size, then onCreateView binds views, builds the
 * channel grid and creates the three popups; onResume reloads the baby list and restarts a
 * repeating timer task. A successful baby-list reply rebuilds the avatar row and picker popup and
 * requests records for the first baby, and handleRecordsResponse filters records and posts a
 * message to RecordHandler, which rebuilds the pages. Channel clicks launch a record activity
 * directly when there is one baby, or store the channel in pendingChannelId and open an avatar
 * picker when there are several.
 */
package com.bralerio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.activities.HomeContainerActivity;
import com.bralerio.activities.PublishActivity;
import com.bralerio.activities.RecordBinabianActivity;
import com.bralerio.activities.RecordBreastMilkActivity;
import com.bralerio.activities.RecordDrinkWaterActivity;
import com.bralerio.activities.RecordFallillActivity;
import com.bralerio.activities.RecordFoodActivity;
import com.bralerio.activities.RecordGroupUpActivity;
import com.bralerio.activities.RecordMilkActivity;
import com.bralerio.activities.RecordSleepActivity;
import com.bralerio.adapter.ChannelGridAdapter;
import com.bralerio.adapter.RecordAdapter;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.ChannelItem;
import com.bralerio.bean.RecodEntity;
import com.bralerio.bean.TimeTips;
import com.bralerio.bean.UserInfo;
import com.bralerio.customview.CircleImageView;
import com.bralerio.customview.DragGrid;
import com.bralerio.customview.PageControlView;
import com.bralerio.customview.ScrollLayout;
import com.bralerio.photopicker.PhotoItem;
import com.bralerio.state.AppState;
import com.bralerio.util.BitmapUtil;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ImageLoadHelper;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Implements OnItemClickListener itself so the channel grid's clicks arrive in onItemClick; the
 * helper listener and callback classes are given this fragment so they can call back into its
 * public methods and fields.
 */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class RecordFragment2 extends BaseFragment implements
		AdapterView.OnItemClickListener {

	// Avatar row inside the baby-picker popup, emptied and refilled by populateBabyPopup on every
	// showBabyPopup.
	private LinearLayout babyListLayout;
	// Picker popup container whose background showBabyPopup swaps to match the grid column that
	// was clicked.
	private LinearLayout popBabyLayout;
	private TextView lastTextView;
	// Replaced on each resume by startPolling and cancelled in onDestroy; startPolling cancels any
	// earlier timer first, so at most one is scheduled at a time.
	private Timer timer;
	// Created in bindViews and fed by handleRecordsResponse; its handleMessage rebuilds the record
	// pages.
	public RecordHandler handler;
	// Main-screen avatar row, filled by buildBabyGroup only when there is more than one baby.
	private LinearLayout babyGroupLayout;

	// Static, so shared by every instance of this fragment; index into babies whose avatar
	// highlightSelectedBaby draws with the red border, reset to 0 by buildBabyGroup.
	static int selectedBabyIndex = 0;
	// Id of the baby whose records were last requested by buildBabyGroup; copied into the record
	// message bundle by handleRecordsResponse.
	String currentBabyId;
	// 上部增加按钮
	private Button plusBtn;
	// 标题栏布局
	private RelativeLayout titleBar;
	private Button closeBtn;
	private Button upBtn;
	private TextView addFriendTv;
	private TextView addBabyTv;
	// 底部布局
	LinearLayout bottomLayout;
	// True while the extra-channel panel counts as closed; the More channel (id 6) and the close
	// button flip it, and the Edit channel (id 11) acts only while it is false.
	private Boolean bottomHidden = true;

	private LayoutInflater inflater;

	// The starting value is overwritten in bindViews by getHeight, which is 0 before layout, so
	// the value is read again on every show and hide and used as the slide distance.
	private int bottomHeight = 220;
	// Replaced with a new list by handleBabiesResponse; its size (0, 1 or more) selects the
	// behaviour of channel clicks, the avatar row and the record pages.
	ArrayList<BabyInfo> babies = new ArrayList<BabyInfo>();

	// Grid position of the last click; position mod 3 (0 left, 1 middle, 2 right) picks the popup
	// offset in onItemClick and the popup background in showBabyPopup.
	public int selectedPosition = 0; // 选中位置
	// Channel id left waiting while the user picks a baby from the avatar popup; set only when
	// more than one baby exists.
	public int pendingChannelId = 0;

	DragGrid dragGrid; // 我的频道GridView
	// 快捷菜单
	PopupWindow topAddPopup;
	private LinearLayout topAddLayout;

	// 选择照片
	private LinearLayout momentPicLayout;
	// Target file of the last camera capture, written by openCamera and read in onActivityResult;
	// empty means no capture was started.
	public String photoPath = "";
	// Avatar base size in pixels, read from a dimen resource in onAttach; popup avatars add 12 and
	// main-row avatars add 8.
	private int smallImageHeight = 40;

	private ViewGroup rootView;
	private RelativeLayout recordRootView;

	private RelativeLayout noDataLayout;

	// Only records with a non-empty class_id, refilled in place by handleRecordsResponse and
	// passed to every RecordAdapter page.
	private List<RecodEntity> records = new ArrayList<RecodEntity>();

	List<TimeTips> timeTipsFirst = Collections
			.synchronizedList(new ArrayList<TimeTips>());
	List<TimeTips> timeTipsSecond = Collections
			.synchronizedList(new ArrayList<TimeTips>());
	Handler uiHandler = new MessageHandler(RecordFragment2.this);

	private ScrollLayout scrollLayout;

	private PageControlView pageControl;

	// Attached to every page GridView that RecordHandler builds, so all record pages share one
	// click handler.
	public AdapterView.OnItemClickListener gridItemClickListener = new ItemClickListener(
			RecordFragment2.this);

	// The eleven channel entries built in initChannels and handed to ChannelGridAdapter.
	private ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

	private UserInfo userInfo;

	private boolean loaded = false;

	// Application context rather than the activity, taken in onAttach and used for toasts,
	// intents, inflation and new views.
	Context context;

	// Tracks whether dragGrid is in edit mode; every startEdit or stopEdit call is paired with an
	// update here so the two stay in step.
	public Boolean editMode = false;
	public ChannelGridAdapter channelAdapter;

	PopupWindow babyPopup;

	PopupWindow momentPicPopup;

	// Runs before onCreateView, so the context, inflater, userInfo and smallImageHeight it sets
	// are ready when views and popups are built; userInfo.uid is sent, encrypted, with each of the
	// three server requests.
	@Override
	@SuppressLint("NewApi")
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.smallImageHeight = getActivity().getResources()
				.getDimensionPixelSize(R.dimen.smallimghight);
		this.context = getActivity().getApplicationContext();
		this.inflater = LayoutInflater.from(this.context);
		this.rootView = (ViewGroup) activity.getWindow().getDecorView();
		this.userInfo = MiscUtils.getUserInfo(context);
	}

	// bindViews must run first: initChannels needs dragGrid and the popups need the buttons and
	// layouts it binds. initBabyPopup starts with an empty babies list, which is filled later by
	// the network reply.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.fragment_record, container, false);
		bindViews(view);
		initChannels();
		setupTopAddPopup();
		initBabyPopup();
		initMomentPopup();
		return view;
	}

	// Every resume refetches the baby list and restarts the status timer, so returning from a
	// record activity refreshes the screen.
	@Override
	public void onResume() {
		super.onResume();
		HomeContainerActivity.currentTag = "记录";
		loadBabyList();
		startPolling();
	}

	// Cancelling here stops MomentStatusTask from running after the fragment is gone.
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = null;
	}

	// The task first runs 1 s after scheduling and then every 2 s, on the Timer's own background
	// thread.
	private void startPolling() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(new MomentStatusTask(this), 1000L, 2000L);
	}

	// Any exception from fetchBabies, such as a failure while encrypting the uid, is printed and
	// swallowed so onResume still goes on to start polling.
	private void loadBabyList() {
		try {
			fetchBabies();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void bindViews(View view) {
		this.bottomLayout = ((LinearLayout) view.findViewById(R.id.bottomlay));
		// Before the first layout pass this height is 0; hideBottomPanel and showBottomPanel read
		// it again when they run.
		this.bottomHeight = this.bottomLayout.getHeight();
		this.plusBtn = ((Button) view.findViewById(R.id.plus_btn));
		this.dragGrid = ((DragGrid) view.findViewById(R.id.userGridView));
		this.recordRootView = ((RelativeLayout) view
				.findViewById(R.id.record_root_view));
		this.titleBar = ((RelativeLayout) view.findViewById(R.id.title_bar));
		this.closeBtn = ((Button) view.findViewById(R.id.close_btn));
		this.babyGroupLayout = ((LinearLayout) view
				.findViewById(R.id.bbgroup));
		this.noDataLayout = ((RelativeLayout) view
				.findViewById(R.id.nodatalay));
		this.scrollLayout = ((ScrollLayout) view
				.findViewById(R.id.ScrollLayoutTest));
		this.pageControl = ((PageControlView) view
				.findViewById(R.id.pageControl));
		this.lastTextView = ((TextView) view.findViewById(R.id.last));

		// Built on the main thread, so messages sent from handleRecordsResponse are handled there;
		// its context is the application context used to create the page GridViews.
		this.handler = new RecordHandler(this.context);
		this.plusBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				RecordFragment2.this.showTopAddPopup();
			}
		});
		this.lastTextView.setOnClickListener(new RecordRefreshListener(this));
		// Close always resets the panel flag, hides the panel, clears the adapter's "more" state
		// and leaves edit mode if it was on, so the grid returns to its plain state.
		this.closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecordFragment2.this.bottomHidden = true;
				RecordFragment2.this.hideBottomPanel();
				RecordFragment2.this.channelAdapter.setMoreOpen(false);
				if (RecordFragment2.this.editMode.booleanValue()) {
					RecordFragment2.this.dragGrid.stopEdit();
					RecordFragment2.this.editMode = Boolean.valueOf(false);
				}
			}
		});
	}

	// Ids 1 to 11 are the keys onItemClick branches on; list order sets where each channel starts
	// in the grid. The last constructor argument is 0 for Moment, More and Edit and 1 for the
	// rest.
	@SuppressLint("NewApi")
	private void initChannels() {
		this.channelItems = new ArrayList<ChannelItem>();

		this.channelItems.add(new ChannelItem(1, "瞬间",
				R.drawable.moment_img, 0));

		this.channelItems.add(new ChannelItem(2, "母乳",
				R.drawable.breast_img, 1));

		this.channelItems
				.add(new ChannelItem(3, "奶粉", R.drawable.milk_img, 1));

		this.channelItems.add(new ChannelItem(4, "睡觉",
				R.drawable.sleep_img, 1));

		this.channelItems.add(new ChannelItem(5, "便便",
				R.drawable.shit_img, 1));

		this.channelItems.add(new ChannelItem(6, "更多",
				R.drawable.more_close_img, 0));

		this.channelItems
				.add(new ChannelItem(7, "喝水", R.drawable.water_img, 1));

		this.channelItems
				.add(new ChannelItem(8, "辅食", R.drawable.food_img, 1));

		this.channelItems.add(new ChannelItem(9, "成长",
				R.drawable.groupup_img, 1));

		this.channelItems.add(new ChannelItem(10, "生病",
				R.drawable.fillill_img, 1));

		this.channelItems.add(new ChannelItem(11, "编辑", R.drawable.edit_img, 0));

		this.channelAdapter = new ChannelGridAdapter(getActivity()
				.getApplicationContext(), this.channelItems);
		this.channelAdapter.setGrid(this.dragGrid);
		this.dragGrid.setAdapter(this.channelAdapter);
		// Grid clicks go to this fragment's onItemClick.
		this.dragGrid.setOnItemClickListener(this);
	}

	// Branches on the clicked item's channel id taken from the adapter, not on its position, so
	// the action follows the channel; the position only chooses the popup offset and background.
	// Each branch for ids 2 to 10 checks the baby count the same way.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		this.selectedPosition = position;

		// Screen x and y of the clicked cell; only x is used, for the offset.
		int[] arrayOfInt = new int[2];
		view.getLocationOnScreen(arrayOfInt);

		// popup offset depends on the grid column of the clicked item
		int x = 0;
		int y = 0;

		// Worked offsets: a left-column cell gets x = -15; a middle cell at screen x 360 gets
		// -360/2 + 7 = -173; a right cell at screen x 720 gets 720. Every case uses y = -50, and
		// positions above 10 keep (0, 0).
		if ((this.selectedPosition == 0) || (this.selectedPosition == 3)
				|| (this.selectedPosition == 6) || (this.selectedPosition == 9)) {
			x = -15;
			y = -50;
		}
		if ((this.selectedPosition == 1) || (this.selectedPosition == 4)
				|| (this.selectedPosition == 7) || (this.selectedPosition == 10)) {
			x = -arrayOfInt[0] / 2 + 7;
			y = -50;
		}
		if ((this.selectedPosition == 2) || (this.selectedPosition == 5)
				|| (this.selectedPosition == 8)) {
			x = arrayOfInt[0];
			y = -50;
		}
		// snapshotView always returns a new ImageView holding a copy of the cell's drawing; only
		// the More branch uses it.
		ImageView snapshot = this.snapshotView(view);
		if (snapshot != null) {
			ChannelGridAdapter adapter = (ChannelGridAdapter) parent
					.getAdapter();

			int channelItemId = adapter.getChannelItem(this.selectedPosition)
					.getId();

			// Moment with one baby stores that baby in AppState.selectedBaby and opens the photo,
			// text and video popup; with no babies the click does nothing, and with several the
			// picker decides.
			if (channelItemId == 1) {
				if (this.babies.size() == 1) {
					AppState.selectedBaby = this.babies.get(0);
					showMomentPopup();
				}

				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			// Pattern shared by ids 2 to 10 except 6: no baby shows a toast and returns, one baby
			// launches the activity with babyId, babyName and head extras, several babies store
			// the channel and open the picker under the cell.
			if (channelItemId == 2) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				Intent intent;
				if (this.babies.size() == 1) {
					intent = new Intent(this.context,
							RecordBreastMilkActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 3) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				Intent intent;
				if (this.babies.size() == 1) {
					intent = new Intent(this.context,
							RecordMilkActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 4) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				// Sleep passes only babyId and babyName, with no head extra.
				Intent intent;
				if (this.babies.size() == 1) {
					intent = new Intent(this.context,
							RecordSleepActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 5) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}
				Intent intent;
				if (this.babies.size() == 1) {
					intent = new Intent(this.context,
							RecordBinabianActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			// More toggles the extra-channel panel: when closed it marks the adapter open, redraws
			// the grid and shows the panel; otherwise it reverses both.
			if (channelItemId == 6) {
				if (this.bottomHidden) {
					this.channelAdapter.setMoreOpen(true);
					this.channelAdapter.notifyDataSetChanged();
					snapshot.setBackgroundResource(R.drawable.close_btn_bg);
					showBottomPanel();
				} else {
					this.channelAdapter.setMoreOpen(false);
					this.channelAdapter.notifyDataSetChanged();
					hideBottomPanel();
				}
			}
			if (channelItemId == 7) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				if (this.babies.size() == 1) {
					Intent intent = new Intent(this.context,
							RecordDrinkWaterActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 8) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				if (this.babies.size() == 1) {
					Intent intent = new Intent(this.context,
							RecordFoodActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 9) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				if (this.babies.size() == 1) {
					Intent intent = new Intent(this.context,
							RecordGroupUpActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			if (channelItemId == 10) {

				if (this.babies.size() < 1) {
					Toast.makeText(this.context,
							getResources().getString(R.string.no_baby), 0)
							.show();
					return;
				}

				if (this.babies.size() == 1) {
					Intent intent = new Intent(this.context,
							RecordFallillActivity.class);
					intent
							.putExtra("babyId", this.babies.get(0).babyid);
					intent.putExtra("babyName", this.babies.get(0).nick);
					intent.putExtra("head", this.babies.get(0).head);
					startActivity(intent);
				}
				if (this.babies.size() > 1) {
					this.pendingChannelId = channelItemId;
					showBabyPopup(view, x, y);
				}
			}
			// Edit does nothing while the panel is closed; otherwise it flips the drag grid
			// between editing and normal and keeps editMode in step.
			if ((channelItemId == 11) && (!this.bottomHidden)) {
				if (this.editMode.booleanValue()) {
					this.dragGrid.stopEdit();
					this.editMode = Boolean.valueOf(false);
				} else {
					this.dragGrid.startEdit();
					this.editMode = Boolean.valueOf(true);
				}

			}

		}

	}

	// The stale cache is destroyed first so the current drawing is captured, and the bitmap is
	// copied before the cache is disabled because disabling releases the cache bitmap.
	private ImageView snapshotView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this.context);
		iv.setImageBitmap(bitmap);

		return iv;
	}

	// Built once, since later calls skip the block when the popup exists; it spans the full
	// display width with wrap-content height (-2), a transparent background, and is focusable.
	public void setupTopAddPopup() {
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		if (this.topAddPopup == null) {
			this.topAddLayout = ((LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.pop_topadd, null));
			this.upBtn = ((Button) this.topAddLayout.findViewById(R.id.up_btn));

			this.addFriendTv = ((TextView) this.topAddLayout
					.findViewById(R.id.add_friend_tv));
			this.addBabyTv = ((TextView) this.topAddLayout
					.findViewById(R.id.add_baby_tv));
			this.upBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					RecordFragment2.this.topAddPopup.dismiss();
				}
			});
			this.addFriendTv.setOnClickListener(new RecordAddFriendListener(this));
			this.addBabyTv.setOnClickListener(new RecordAddBabyListener(this));

			this.topAddPopup = new PopupWindow(this.topAddLayout, width,
					-2);

			this.topAddPopup.setBackgroundDrawable(new ColorDrawable(0));
			this.topAddPopup.setAnimationStyle(R.style.poptop_anim_style);
			this.topAddPopup.setOutsideTouchable(false);
			this.topAddPopup.setTouchable(true);
			this.topAddPopup.setFocusable(true);
		}
	}

	// Depends on setupTopAddPopup having created the popup; it drops down under the activity's
	// topv view.
	public void showTopAddPopup() {
		this.topAddPopup.showAsDropDown(getActivity().findViewById(R.id.topv));
	}

	// Marks the panel hidden and animates only when bottomLayout is GONE: it is made INVISIBLE,
	// slid from bottomHeight to 0 in 50 ms (for a height of 300, from 300 to 0), then made
	// VISIBLE, with the up button shown and the close button hidden.
	public void hideBottomPanel() {
		this.bottomHidden = true;
		this.bottomHeight = this.bottomLayout.getHeight();
		if ((this.bottomLayout != null)
				&& (this.bottomLayout.getVisibility() == View.GONE)) {
			this.bottomLayout.setVisibility(View.INVISIBLE);
			Animation slideAnimation = new TranslateAnimation(
					this.bottomLayout.getLeft(), this.bottomLayout.getLeft(),
					this.bottomHeight, 0.0F);
			slideAnimation.setDuration(50L);
			slideAnimation.setInterpolator(new OvershootInterpolator(0.6F));
			this.bottomLayout.startAnimation(slideAnimation);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					RecordFragment2.this.bottomLayout
							.setVisibility(View.VISIBLE);
					RecordFragment2.this.upBtn.setVisibility(View.VISIBLE);
					RecordFragment2.this.closeBtn.setVisibility(View.GONE);
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}
			});
		}
	}

	// Marks the panel shown and animates only when bottomLayout is VISIBLE: it slides from 0 down
	// by its own height in 50 ms, then becomes GONE, the up button is hidden and the close button
	// shown. upBtn comes from setupTopAddPopup, which onCreateView runs first.
	final void showBottomPanel() {
		this.bottomHidden = false;
		this.bottomHeight = this.bottomLayout.getHeight();
		if ((this.bottomLayout != null)
				&& (this.bottomLayout.getVisibility() == View.VISIBLE)) {
			Animation slideAnimation = new TranslateAnimation(
					this.bottomLayout.getLeft(), this.bottomLayout.getLeft(),
					0.0F, this.bottomHeight);
			slideAnimation.setDuration(50L);
			slideAnimation.setInterpolator(new OvershootInterpolator(0.6F));
			this.bottomLayout.startAnimation(slideAnimation);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					RecordFragment2.this.bottomLayout.setVisibility(View.GONE);
					RecordFragment2.this.upBtn.setVisibility(View.GONE);
					RecordFragment2.this.closeBtn.setVisibility(View.VISIBLE);
				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationStart(Animation animation) {

				}
			});
		}
	}

	// Called from onCreateView and again after every successful baby-list reply, each time
	// creating a new wrap-content PopupWindow around a freshly inflated layout.
	private void initBabyPopup() {
		LinearLayout popupLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.camera_pop, null);

		this.babyListLayout = ((LinearLayout) popupLayout
				.findViewById(R.id.babyslay));
		this.popBabyLayout = ((LinearLayout) popupLayout
				.findViewById(R.id.popbabylay));

		populateBabyPopup(this.babies);

		this.babyPopup = new PopupWindow(popupLayout, -2, -2);
		this.babyPopup.setBackgroundDrawable(new ColorDrawable(0));

		this.babyPopup.setOutsideTouchable(true);
		this.babyPopup.setTouchable(true);
		this.babyPopup.setFocusable(true);
	}

	// The loop count comes from the field while the items come from the argument, so the argument
	// must hold at least as many entries as this.babies; both callers pass the field itself.
	public void populateBabyPopup(ArrayList<BabyInfo> babies) {
		Log.d("Http", "babyslist:  " + this.babies.size());
		this.babyListLayout.removeAllViews();

		for (int i = 0; i < this.babies.size(); i++) {
			final BabyInfo baby = babies.get(i);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					this.smallImageHeight + 12, this.smallImageHeight + 12);

			// 17 is Gravity.CENTER.
			lp.gravity = 17;
			lp.rightMargin = 25;
			lp.leftMargin = 25;

			CircleImageView civ = new CircleImageView(this.context, null, 0);
			civ.setImageResource(R.drawable.baby);
			civ.setBorderColor(-1);
			// The view id equals the baby's index in the list.
			civ.setId(i);
			civ.setLayoutParams(lp);

			ImageLoadHelper.loadImage(baby.head, civ);

			this.babyListLayout.addView(civ);

			// Choosing an avatar goes to RecordBabyPickListener together with that baby;
			// pendingChannelId tells which channel was waiting.
			civ.setOnClickListener(new RecordBabyPickListener(this, baby));
		}

	}

	// Rebuilds the avatars so they match the current babies, picks the left, middle or right
	// background from the clicked column, and shows the popup under the clicked cell, shifted by
	// the x and y worked out in onItemClick.
	public void showBabyPopup(View view, int x, int y) {

		populateBabyPopup(this.babies);

		if ((selectedPosition == 0) || (selectedPosition == 3)
				|| (selectedPosition == 6) || (selectedPosition == 9)) {
			this.popBabyLayout
					.setBackgroundResource(R.drawable.avatarbg_left);
		}
		if ((selectedPosition == 1) || (selectedPosition == 4)
				|| (selectedPosition == 7) || (selectedPosition == 10)) {
			this.popBabyLayout
					.setBackgroundResource(R.drawable.avatarbg_mid);

		}
		if ((selectedPosition == 2) || (selectedPosition == 5)
				|| (selectedPosition == 8)) {
			this.popBabyLayout
					.setBackgroundResource(R.drawable.avatarbg_right);
		}

		this.babyPopup.showAsDropDown(view, x, y);
	}
	
	// Built once; the camera and cancel buttons dismiss the popup inline, while video, album and
	// text moments go to the listener classes with this fragment.
	public void initMomentPopup() {
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		if (this.momentPicPopup == null) {
			this.momentPicLayout = ((LinearLayout) getActivity()
					.getLayoutInflater().inflate(R.layout.pop_moment_pic, null));

			Button takePhotoBtn = (Button) this.momentPicLayout
					.findViewById(R.id.takepic_btn);
			Button pickPhotoBtn = (Button) this.momentPicLayout
					.findViewById(R.id.album_btn);
			Button quitBtn = (Button) this.momentPicLayout
					.findViewById(R.id.cancle_btn);
			Button textMomentBtn = (Button) this.momentPicLayout
					.findViewById(R.id.text_btn);
			Button videoMomentBtn = (Button) this.momentPicLayout
					.findViewById(R.id.video_btn);

			videoMomentBtn.setOnClickListener(new RecordVideoMomentListener(this));
			takePhotoBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RecordFragment2.this.openCamera();

					if (RecordFragment2.this.momentPicPopup.isShowing())
						RecordFragment2.this.momentPicPopup.dismiss();
				}
			});
			pickPhotoBtn.setOnClickListener(new RecordImageMomentListener(this));
			textMomentBtn.setOnClickListener(new RecordTextMomentListener(this));
			quitBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (RecordFragment2.this.momentPicPopup.isShowing())
						RecordFragment2.this.momentPicPopup.dismiss();
				}
			});
			this.momentPicPopup = new PopupWindow(this.momentPicLayout, width,
					-2);

			this.momentPicPopup.setBackgroundDrawable(new ColorDrawable(0));
			this.momentPicPopup.setAnimationStyle(R.style.popwin_anim_style);
			this.momentPicPopup.setOutsideTouchable(true);
			this.momentPicPopup.setTouchable(true);
			this.momentPicPopup.setFocusable(true);
		}
	}
	// Names the file with the current milliseconds plus .jpg inside deerimgs on external storage,
	// creates the folder when the file is absent and deletes any file already there. The path is
	// kept in photoPath because the result intent is not read for it; "output" is the key the
	// capture intent reads for its target Uri, and 1001 is matched in onActivityResult.
	public void openCamera() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		String sdcardPathDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/deerimgs/";
		File file = new File(sdcardPathDir,
				String.valueOf(System.currentTimeMillis()) + ".jpg");

		if (!file.exists())
			file.getParentFile().mkdirs();
		else if (file.exists()) {
			file.delete();
		}
		this.photoPath = file.getPath();
		intent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(intent, 1001);
	}

	// Anchored to the activity's home_root_layout at the bottom-right corner with no offset.
	public void showMomentPopup() {
		this.momentPicPopup.showAtLocation(
				(View) getActivity().findViewById(R.id.home_root_layout), Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

	// Only request 1001 with RESULT_OK and a non-empty photoPath is handled: the photo is decoded
	// at a reduced sample size, saved again as JPEG, and the new path goes to PublishActivity as
	// "Photopath"; every other result just reaches the superclass.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			if ((resultCode != Activity.RESULT_OK) || (TextUtils.isEmpty(this.photoPath)))
				break;
			File photoFile = new File(this.photoPath);
			String savedPath = BitmapUtil.saveToJpegFile(BitmapUtil
					.decodeSampledBitmap(this.photoPath));
			PhotoItem item = new PhotoItem();
			item.path = savedPath;
			Intent publishIntent = new Intent(getActivity(),
					PublishActivity.class);
			publishIntent.putExtra("Photopath", savedPath);
			startActivity(publishIntent);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// Without a network it only shows a toast; otherwise it POSTs the encrypted uid and leaves the
	// reply to ResponseCallback.
	public void fetchBabies() throws Exception {
		if (!NetworkUtils.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context,
					getResources().getString(R.string.net_not_ailable), 0)
					.show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));

			HttpUtils http = new HttpUtils();
			String url = "http://appserver.example/api/baby/get_babys";
			Log.d("Http", "Response:" + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new ResponseCallback(RecordFragment2.this));
		}
	}

	// Code 10000 is the only success value: the baby list is replaced, an unparseable or missing
	// data array becomes an empty list, the avatar row and picker are rebuilt, and
	// AppState.babyList is refilled. Any other code toasts msg, which shows "null" when msg is
	// absent.
	public void handleBabiesResponse(String result) {
		JSONObject json = JSONObject.parseObject(result);
		int code = json.getIntValue("code");
		String msg = json.getString("msg");
		String data = json.getString("data");

		if (code == 10000) {
			this.babies.clear();
			this.babies = ((ArrayList<BabyInfo>) JSON.parseArray(data,
					BabyInfo.class));
			if (this.babies == null) {
				this.babies = new ArrayList<BabyInfo>();
			}
			Log.d("Http", "babyslist:  " + JSON.toJSONString(this.babies));
			buildBabyGroup();
			initBabyPopup();

			if (this.babies != null) {
				AppState.babyList.clear();
				AppState.babyList.addAll(this.babies);
			}
		} else {
			Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
		}
	}

	// With no babies it returns and leaves the old avatars and pages as they are; with one it
	// requests that baby's records without touching the avatar row; with several it rebuilds the
	// row, selects the first baby, requests its records and highlights it.
	public void buildBabyGroup() {
		if (this.babies.size() < 1) {
			return;
		}

		if (this.babies.size() == 1) {
			BabyInfo baby = this.babies.get(0);
			this.currentBabyId = baby.babyid;
			try {
				fetchFirstRecord(baby.babyid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		if (this.babies.size() > 1) {
			this.babyGroupLayout.removeAllViews();
			for (int i = 0; i < this.babies.size(); i++) {
				final BabyInfo baby = this.babies.get(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						smallImageHeight + 8, smallImageHeight + 8);
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = 20;
				lp.leftMargin = 20;

				CircleImageView civ = new CircleImageView(this.context, null, 0);
				civ.setImageResource(R.drawable.baby);
				civ.setBorderColor(-1);
				// Ids start at 10 + i in this row, while popup avatars use i.
				civ.setId(10 + i);
				civ.setLayoutParams(lp);

				ImageLoadHelper.loadImage(baby.head, civ);
				civ.setOnClickListener(new RecordBabyTabListener(this, baby));
				this.babyGroupLayout.addView(civ);
			}
			if (this.babies.size() > 0) {
				selectedBabyIndex = 0;
				this.currentBabyId = this.babies.get(0).babyid;
				try {
					fetchFirstRecord(this.babies.get(0).babyid);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				highlightSelectedBaby();
			}
		}
	}

	// Assumes child i of babyGroupLayout is the avatar of baby i, which buildBabyGroup ensures by
	// clearing the row and adding avatars in list order; -1 is opaque white and -65536 opaque red
	// as ARGB ints.
	public void highlightSelectedBaby() {
		for (int i = 0; i < this.babies.size(); i++) {
			if (selectedBabyIndex != i) {
				((CircleImageView) this.babyGroupLayout.getChildAt(i))
						.setBorderColor(-1);
			} else {
				((CircleImageView) this.babyGroupLayout.getChildAt(i))
						.setBorderColor(-65536);
			}
		}
	}

	// POSTs the encrypted uid and babyid for the first page of records; the reply goes to
	// NetworkErrorCallback.
	public void fetchFirstRecord(String babyId) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context,
					getResources().getString(R.string.net_not_ailable), 0)
					.show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));

			HttpUtils http = new HttpUtils();
			String url = "http://appserver.example/api/record/get_first";
			Log.d("Http", "Response:" + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new NetworkErrorCallback(RecordFragment2.this));
		}
	}

	// Same request as fetchFirstRecord, but it shows a progress dialog before sending and hands
	// the reply to MomentHttpCallback.
	public void fetchFirstRecordWithProgress(String babyId) throws Exception {
		if (!NetworkUtils.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context,
					getResources().getString(R.string.net_not_ailable), 0)
					.show();
		} else {
			com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(this.userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyId));

			HttpUtils http = new HttpUtils();
			ProgressDialogHelper.showProgress(getActivity());
			String url = "http://appserver.example/api/record/get_first";
			Log.d("Http", "Response:" + url);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new MomentHttpCallback(RecordFragment2.this));
		}
	}

	// On code 10000 the records are refilled with only entries whose class_id is non-empty; for
	// example, 5 parsed entries with 2 blank ids leave 3. The message to RecordHandler is sent
	// only when parsing gives a list, and any other code leaves records and pages untouched.
	public void handleRecordsResponse(String result) {
		JSONObject json = JSONObject.parseObject(result);
		int code = json.getIntValue("code");
		String data = json.getString("data");

		if (code == 10000) {
			this.records.clear();
			List<RecodEntity> list = JSON.parseArray(data, RecodEntity.class);

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					if (!TextUtils.isEmpty(list.get(i).class_id)) {
						this.records.add(list.get(i));
					}
				}
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("babyid", this.currentBabyId);
				message.setData(bundle);
				this.handler.sendMessage(message);
			}
		}
	}

	// Rebuilds the record pages from records and babies whenever a message arrives; it runs on the
	// thread that created it in bindViews.
	class RecordHandler extends Handler {
		private Context context;

		public RecordHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Old pages are removed first, so each message fully replaces the paging.
			scrollLayout.removeAllViews();
			String babyId = message.getData().getString("babyid");

			if (babies.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				scrollLayout.setVisibility(View.GONE);
			}

			if (babies.size() == 1) {
				if (records.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					scrollLayout.setVisibility(View.VISIBLE);
					// One page per three records, rounded up: 7 records give ceil(7/3.0) = 3
					// pages, and each RecordAdapter gets its page index.
					int oneSize = (int) Math.ceil(records.size() / 3.0F);

					for (int i = 0; i < oneSize; i++) {
						GridView gridView = new GridView(context);
						gridView.setVerticalScrollBarEnabled(false);
						gridView.setAdapter(new RecordAdapter(context, records,
								i, false));
						gridView.setNumColumns(1);
						gridView.setOnItemClickListener(gridItemClickListener);
						scrollLayout.addView(gridView);
					}

					// Binds the page indicator again after the pages are rebuilt.
					pageControl.bindScrollLayout(scrollLayout);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					scrollLayout.setVisibility(View.GONE);
				}
			}

			// With several babies exactly one page is built, index 0, with the adapter's last
			// argument set to true.
			if (babies.size() > 1) {
				if (records.size() > 0) {
					noDataLayout.setVisibility(View.GONE);
					scrollLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < 1; i++) {
						GridView gridView = new GridView(context);
						gridView.setAdapter(new RecordAdapter(context, records,
								i, true));
						gridView.setNumColumns(1);
						gridView.setOnItemClickListener(gridItemClickListener);
						scrollLayout.addView(gridView);
					}
					pageControl.bindScrollLayout(scrollLayout);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					scrollLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
