/*
 * Lets a user pick up to nine photos, upload each one, then post them as one moment with a text
 * message and an optional milestone title. The selection lives in the shared
 * AppState.selectedPhotos list. onCreate rebuilds that list from an intent path, the photos saved
 * in preferences and an intent image list, and only then does the grid adapter wrap it. Sending
 * calls uploadImage for every photo; onUploadResponse collects each returned mid, and once there
 * is one per photo, submitMomentSafely posts the moment and onSubmitResponse finishes the screen
 * on success. The selection is saved to preferences on pause and cleared on back or after a
 * successful post.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralerio.R;
import com.bralerio.bean.BabyInfo;
import com.bralerio.bean.UserInfo;
import com.bralerio.photopicker.PhotoGridAdapter;
import com.bralerio.photopicker.PhotoItem;
import com.bralerio.state.AppState;
import com.bralerio.util.BitmapFileUtil;
import com.bralerio.util.BitmapUtil;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.MiscUtils;
import com.bralerio.util.NetworkUtils;
import com.bralerio.util.ProgressDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends Activity {

	EditText contentEdit;
	GridView gridView;
	Context context;
	/**
	 * Media ids from successful upload replies, added in the order the replies are handled;
	 * cleared on each send and joined with commas by submitMoment.
	 */
	List<String> uploadedMids = new ArrayList<String>();
	/**
	 * Sent as is_mark; submitMoment sets it to "1" whenever the milestone title is non-blank and
	 * "0" otherwise.
	 */
	private String isMark = "0";
	private PhotoGridAdapter photoAdapter;
	private TextView titleView;// 标题---字示
	private Button backButton;
	private Button sendButton;
	private RelativeLayout milepostLayout;// 里程碑控件
	private UserInfo userInfo;
	private BabyInfo babyInfo;
	/**
	 * Path passed in the "Photopath" extra; when non-empty it becomes the first selected photo.
	 */
	public String photoPath;// 图片外部调用路径
	/**
	 * Starts at -1 and is set to the photo count on each send; onUploadResponse shows its failure
	 * toast only while this is below 1.
	 */
	public int pendingUploads = -1;
	public boolean isPosting;
	public BitmapFileUtil imageCompressor = new BitmapFileUtil();
	/**
	 * Folder that uploadImage writes compressed copies into; onPause deletes it.
	 */
	public String tempDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/imgtemp/";
	/**
	 * Set by takePhoto to the file the camera is told to write, and read back when request 11
	 * returns.
	 */
	private String cameraPath = "";// 拍摄后回调路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish);
		// The list is replaced before anything is added, so photos from an earlier instance of
		// this screen come back only through the saved preferences read in loadImageList.
		AppState.selectedPhotos = new ArrayList<PhotoItem>();
		photoPath = getIntent().getStringExtra("Photopath");
		context = getApplicationContext();
		userInfo = MiscUtils.getUserInfo(context);
		babyInfo = AppState.selectedBaby;
		if (!TextUtils.isEmpty(photoPath)) {
			Log.d("AAA", photoPath);
			PhotoItem photoItem = new PhotoItem();
			photoItem.sourcePath = photoPath;
			photoItem.path = photoPath;
			AppState.selectedPhotos.add(photoItem);
		}
		// Must run before initViews, because the adapter is built over this list and
		// adjustGridHeight sizes the grid from its count at that moment.
		loadImageList();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveTempImages();
		MobclickAgent.onPause(this);
		// The selection has already been stored to preferences above; deleting this folder removes
		// only the compressed copies that uploadImage made.
		imageCompressor.deleteFile(tempDir);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempImages();
	}

	/**
	 * Serializes the whole selection to JSON under pref_temp_images, overwriting any earlier save;
	 * called from both onPause and onSaveInstanceState.
	 */
	private void saveTempImages() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String json = JSON.toJSONString(AppState.selectedPhotos);
		sp.edit().putString("pref_temp_images", json).commit();
	}

	/**
	 * Appends rather than replaces, so it relies on onCreate having just reset the list; does
	 * nothing when no save exists.
	 */
	private void restoreTempImages() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String json = sp.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(json)) {
			List<PhotoItem> temps = JSON.parseArray(json, PhotoItem.class);
			AppState.selectedPhotos.addAll(temps);
		}
	}

	/**
	 * Removes the saved selection so the next onCreate starts empty; paired with clearing the list
	 * on back and after a successful post.
	 */
	final void clearTempImages() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}

	private void loadImageList() {
		restoreTempImages();
		// 普通图片返回
		@SuppressWarnings("unchecked")
		List<PhotoItem> list = (List<PhotoItem>) getIntent()
				.getSerializableExtra("image_list");
		// The chooser's list is appended after the restored photos, so restored items come first
		// in the grid.
		if (list != null) {
			AppState.selectedPhotos.addAll(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also shows photos added in onActivityResult, which the platform calls before
		// onResume.
		refreshAdapter();
		MobclickAgent.onResume(this);
	}

	public void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		sendButton = (Button) findViewById(R.id.send_btn);
		titleView = (TextView) findViewById(R.id.mtitle);// 标题
		milepostLayout = (RelativeLayout) findViewById(R.id.milepost_lay);// 里程碑控件
		gridView = (GridView) findViewById(R.id.gridview);// 发布的图片列表
		contentEdit = (EditText) findViewById(R.id.mcontent);// 发布文本
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoAdapter = new PhotoGridAdapter(this, AppState.selectedPhotos);
		gridView.setAdapter(photoAdapter);
		// Called only here, so the grid height reflects the photo count at creation.
		adjustGridHeight(gridView);
		gridView.setOnItemClickListener(new PublishImageClickListener2(this));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentEdit.clearFocus();
				pendingUploads = AppState.selectedPhotos.size();
				// With no photos nothing is uploaded and the user is asked to add one.
				if (AppState.selectedPhotos.size() > 0) {
					// Clearing first keeps mids from an earlier attempt from counting toward this
					// send.
					uploadedMids.clear();
					uploadImages(AppState.selectedPhotos);
				} else {
					Toast.makeText(context, "请添加图片", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both the list and the saved JSON so a later visit does not restore this
				// draft.
				AppState.selectedPhotos.clear();
				clearTempImages();
				finish();
			}
		});
		milepostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishActivity.this,
						MilepostActivity.class);
				startActivityForResult(intent, 12);
			}
		});
	}

	final int getImageCount() {
		return AppState.selectedPhotos == null ? 0
				: AppState.selectedPhotos.size();
	}

	/**
	 * Tells the album chooser how many more photos fit under the limit of nine; e.g. 4 selected
	 * gives 5, while 11 selected gives -2, clamped to 0.
	 */
	final int getRemainingSlots() {
		int slots = 9 - AppState.selectedPhotos.size();
		if (slots < 0) {
			slots = 0;
		}

		return slots;
	}

	public void takePhoto() {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// Names the capture file after the current time in milliseconds, inside deerimgs on
		// external storage, so each shot gets its own file.
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/deerimgs/", String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		// Creates the parent folder when the file is new; an existing file with the same name is
		// deleted so the camera writes a fresh one.
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}
		// Kept in a field because the camera's result intent is not read for the output path.
		cameraPath = file.getPath();
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(getImageByCamera, 11);
	}// end takePhoto

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(cameraPath)) {
					// Decodes a downsampled bitmap from the camera file and saves it as a new
					// JPEG; that new file, not the camera original, becomes both paths of the
					// item.
					String filePath = BitmapUtil.saveToJpegFile(BitmapUtil
							.decodeSampledBitmap(cameraPath));
					PhotoItem item = new PhotoItem();
					item.sourcePath = filePath;
					item.path = filePath;
					AppState.selectedPhotos.add(item);
				}
			}
			break;
		case 12:
			if (data != null) {
				// Request 12 comes back from MilepostActivity; the title it sets later decides
				// is_mark in submitMoment.
				String mileText = data.getExtras().getString("MileText");
				titleView.setText("" + mileText);
			}
			break;
		}
	}

	private void refreshAdapter() {
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clearTempImages();
		AppState.selectedPhotos.clear();
		finish();
	}

	/**
	 * Sizes the grid by measuring the first num item views and adding 20 pixels. num is 1 for 0–3
	 * photos, 2 for 4–7 and 3 for 8–12; e.g. 5 photos gives num 2, so the height is item 0 plus
	 * item 1 plus 20.
	 */
	public void adjustGridHeight(GridView gv) {
		ListAdapter adapter = gv.getAdapter();
		if (adapter != null) {
			int imageSize = AppState.selectedPhotos.size();
			int num = 1;
			if (imageSize < 8 && imageSize >= 4) {
				num = 2;
			}
			if (imageSize < 12 && imageSize >= 8) {
				num = 3;
			}
			if (imageSize == 12) {
				num = 3;
			}
			int totalHeight = 0;
			for (int i = 0; i < num; i++) {
				View listItem = adapter.getView(i, null, gv);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gv.getLayoutParams();
			params.height = totalHeight + 20;
			gv.setLayoutParams(params);
		}
	}

	/**
	 * Starts one upload per photo in list order, pausing 100 ms between them. An exception from
	 * uploadImage dismisses the progress dialog, shows a failure toast and skips the remaining
	 * photos.
	 */
	public void uploadImages(ArrayList<PhotoItem> photos) {
		for (int i = 0; i < photos.size(); i++) {
			PhotoItem im = photos.get(i);
			try {
				Log.d("AAA", "im.sourcePath " + im.sourcePath);
				uploadImage(im.sourcePath);
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogHelper.dismissProgress(this);
				Toast.makeText(PublishActivity.this, "瞬间上传失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	/* 图片上传 */
	public void uploadImage(String imagePath) throws Exception {
		// With no network or an empty path, the dialog is dismissed and nothing is sent for this
		// photo, so no mid arrives for it and the count check in onUploadResponse is not met.
		if (!NetworkUtils.isNetworkAvailable(PublishActivity.this)) {
			Toast.makeText(this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
			ProgressDialogHelper.dismissProgress(this);
		} else if (TextUtils.isEmpty(imagePath)) {
			ProgressDialogHelper.dismissProgress(this);
		} else {
			ProgressDialogHelper.showProgress(this, "瞬间上传中。。。");
			// Takes the name after the last slash, e.g. /sdcard/deerimgs/123.jpg becomes 123.jpg,
			// and the compressed copy goes to tempDir plus that name.
			String im_name = imagePath.substring(
					imagePath.lastIndexOf("/") + 1, imagePath.length());
			String outPath = tempDir + im_name;
			Log.d("Http", "outPath:  " + outPath);
			imageCompressor.makeDirectory(tempDir);
			// The compressed copy, not the original, is the file uploaded below.
			imageCompressor.compressAndReplace(imagePath, outPath, 150, false);
			RequestParams params = new RequestParams();
			// Each form value passes through CryptoUtil.encrypt before sending; the file part is
			// added as is.
			params.addBodyParameter("id", CryptoUtil.encrypt("0"));
			params.addBodyParameter("type", CryptoUtil.encrypt("other"));
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			File file = new File(outPath);
			if (file == null) {
				// 取消对话框
				ProgressDialogHelper.dismissProgress(this);
			} else {
				params.addBodyParameter("myFile", file);
				HttpUtils client = new HttpUtils();
				String url = "http://api.example/api/upload/";
				Log.d("Http", "Response:" + url);
				// The reply is handed to a callback object holding this activity.
				client.send(HttpRequest.HttpMethod.POST, url, params,
						new PublishCallback2(this));
			}
		}
	}

	/* 图片上传回调信息 */
	public void onUploadResponse(String response) {
		// Reads code, msg and data from the reply; only code 10000 takes the branch whose data
		// holds mid and url.
		JSONObject object = JSONObject.parseObject(response);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		if (code == 10000) {
			JSONObject dataObj = JSONObject.parseObject(data);
			String mid = dataObj.getString("mid");
			String url = dataObj.getString("url");
			// An empty mid is not added, so the count below then stays short of the photo count.
			if (!TextUtils.isEmpty(mid)) {
				uploadedMids.add(mid);
			}
			// 全部上传成功
			if (uploadedMids.size() == AppState.selectedPhotos.size()) {
				submitMomentSafely();
			} else {
				if (pendingUploads < 1) {
					Toast.makeText(PublishActivity.this, "瞬间上传失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Any other code shows the server's msg text.
			Toast.makeText(PublishActivity.this, "" + msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* 瞬间提交 */
	public void submitMomentSafely() {
		// Any exception while building or sending the post dismisses the dialog and shows a
		// publish-failure toast instead of propagating.
		try {
			submitMoment();// 发布
		} catch (Exception e1) {
			e1.printStackTrace();
			ProgressDialogHelper.dismissProgress(this);
			Toast.makeText(PublishActivity.this, "瞬间发布失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 发布
	public void submitMoment() throws Exception {
		// Without network only a toast is shown and nothing is posted.
		if (NetworkUtils.isNetworkAvailable(PublishActivity.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", CryptoUtil.encrypt(userInfo.uid));
			params.addBodyParameter("babyid", CryptoUtil.encrypt(babyInfo.babyid));
			// A title set by MilepostActivity makes is_mark "1", and an empty or blank title makes
			// it "0"; the title itself is sent untrimmed.
			if (!TextUtils.isEmpty(titleView.getText().toString().trim())) {
				isMark = "1";
			} else {
				isMark = "0";
			}
			params.addBodyParameter("is_mark", CryptoUtil.encrypt(isMark));
			params.addBodyParameter("title", CryptoUtil
					.encrypt(titleView.getText().toString()));
			params.addBodyParameter("message", CryptoUtil.encrypt(contentEdit.getText()
					.toString()));
			String mids = "";
			// Joins the mids with commas, e.g. ["a","b","c"] becomes "a,b,c"; with no mids the
			// string stays empty.
			for (int i = 0; i < uploadedMids.size(); i++) {
				if (i == 0) {
					mids = uploadedMids.get(i);
				} else {
					mids = mids + "," + uploadedMids.get(i);
				}
			}
			params.addBodyParameter("mid", CryptoUtil.encrypt(mids));
			Log.d("Http", "mid.jsontoString() :"
					+ JSON.toJSONString(uploadedMids));
			ProgressDialogHelper.showProgress(PublishActivity.this, "瞬间上传中。。。");
			HttpUtils client = new HttpUtils();
			String url = "http://api.example/api/moment/add";
			Log.d("Http", "Response:" + url);
			client.send(HttpRequest.HttpMethod.POST, url, params,
					new PublishSubmitCallback(this));
		} else {
			Toast.makeText(PublishActivity.this,
					getResources().getString(R.string.net_not_ailable),
					Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/* 瞬间提交回调函数 */
	public void onSubmitResponse(String response) {
		JSONObject object = JSONObject.parseObject(response);
		int code = object.getIntValue("code");
		String msg = object.getString("msg");
		String data = object.getString("data");
		if (code == 10000) {
			Toast.makeText(PublishActivity.this, "瞬间发布成功", Toast.LENGTH_SHORT)
					.show();
			// Clears the saved JSON and the list before finishing so the posted photos are not
			// restored next time.
			clearTempImages();
			AppState.selectedPhotos.clear();
			finish();
		} else {
			Toast.makeText(PublishActivity.this, "" + msg, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/* 图片来源选择 对话框 */
	public class PhotoPickerPopup extends PopupWindow {
		@SuppressWarnings("deprecation")
		public PhotoPickerPopup(Context context, View parent) {
			final View view = View.inflate(context, R.layout.item_popupwindow,
					null);
			// The whole view fades in while the inner ll_popup slides in from the bottom.
			view.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_bottom_in_2));
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button btn_takepic = (Button) view.findViewById(R.id.takepic_btn);
			Button btn_album = (Button) view.findViewById(R.id.album_btn);
			Button btn_cancle = (Button) view.findViewById(R.id.cancle_btn);
			btn_takepic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts the camera; its result is handled as request 11 in onActivityResult.
					takePhoto();
					dismiss();
				}
			});
			btn_album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishActivity.this,
							ImageBucketChooseActivity.class);
					// Passes the number of photos that may still be chosen, from
					// getRemainingSlots.
					intent.putExtra("can_add_image_size",
							getRemainingSlots());
					startActivity(intent);
					dismiss();
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
