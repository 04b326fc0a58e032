/*
 * Shows a grid of photos to pick from, with a live count of picks, a preview screen and a done
 * action. Photos come from the launching intent, or from every image in ImageDataSource when the
 * ALL extra is true. Picks are kept twice: as the selected flag on each PhotoItem in images and as
 * entries in selectedImages keyed by path. The listener classes edit both, and onActivityResult
 * rebuilds both from the list the preview screen returns.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.photopicker.ImageDataSource;
import com.bralerio.photopicker.ImageGridAdapter;
import com.bralerio.photopicker.PhotoItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择
 */
public class ImageChooseActivity extends Activity {

	private ImageDataSource dataSource;
	private TextView titleView;
	private Button doneButton;
	private GridView gridView;
	private TextView actionView;
	private Button previewButton;
	private String bucketName;
	private TextView backView;
	private Handler handler;

	List<PhotoItem> images = new ArrayList<PhotoItem>();

	/**
	 * Chosen photos keyed by path, so each path counts once; the map's size is the number shown in
	 * countView.
	 */
	HashMap<String, PhotoItem> selectedImages = new HashMap<String, PhotoItem>();

	ImageGridAdapter adapter;

	Boolean isAllMode = false;

	int maxImageSize;

	TextView countView;

	public ImageChooseActivity() {
		super();
		// The handler is made in the constructor so it exists before initViews passes it to the
		// grid adapter.
		handler = new ImageChooseHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		isAllMode = (Boolean) getIntent().getBooleanExtra("ALL", false);
		images = (List<PhotoItem>) getIntent().getSerializableExtra("image_list");
		bucketName = getIntent().getStringExtra("buck_name");
		// In ALL mode, the passed list and bucket name are replaced by every image from the data
		// source and a fixed title.
		if (isAllMode) {
			dataSource = ImageDataSource.getInstance(getApplicationContext());
			images = dataSource.getAllImages(false);
			bucketName = "全部";
		}
		if (TextUtils.isEmpty(bucketName)) {
			bucketName = "照片";
		}
		maxImageSize = getIntent().getIntExtra("can_add_image_size", 9);
		// A missing image_list extra gives an empty grid instead of handing a null list to the
		// adapter.
		if (images == null) {
			images = new ArrayList<PhotoItem>();
		}
		initViews();
		initListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		countView.setText(selectedImages.size() + "");
		adapter.notifyDataSetChanged();
		MobclickAgent.onResume(this);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(bucketName);
		doneButton = (Button) findViewById(R.id.done_btn);
		actionView = (TextView) findViewById(R.id.action);
		backView = (TextView) findViewById(R.id.back);
		countView = (TextView) findViewById(R.id.count);
		previewButton = (Button) findViewById(R.id.yulan);
		gridView = (GridView) findViewById(R.id.gridview);
		// Color 0 is fully transparent, so grid taps draw no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new ImageGridAdapter(this, images, handler);
		gridView.setAdapter(adapter);

		countView.setText("0");
	}

	private void initListeners() {
		backView.setOnClickListener(new ImageChooseBackListener(this));

		doneButton.setOnClickListener(new ImageChooseDoneListener(this));

		previewButton.setOnClickListener(new ImageChoosePreviewListener(this));

		gridView.setOnItemClickListener(new ImageChooseItemClickListener(this));

		actionView.setOnClickListener(new ImageChooseCancelListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 115 is the request code ImageChoosePreviewListener uses to open the preview screen.
			case 115:
				Log.d("AAA", "come 2");
				List<PhotoItem> tempImages = (List<PhotoItem>) data.getSerializableExtra("yulan_list");
				// Both records of the selection are reset and then rebuilt from the returned items
				// still marked selected. For example, if preview returns A selected and B
				// unselected, the map holds A, only A's grid item is flagged and the count reads
				// 1.
				for (int i = 0; i < images.size(); i++) {
					images.get(i).selected = false;
				}
				selectedImages.clear();
				for (int j = 0; j < tempImages.size(); j++) {
					PhotoItem temp = tempImages.get(j);
					String path = temp.path;
					if (temp.selected) {
						temp.selected = true;
						selectedImages.put(temp.path, temp);
						for (int k = 0; k < images.size(); k++) {
							if (path.equals(images.get(k).path)) {
								images.get(k).selected = true;
							}
						}
					}
				}
				countView.setText(selectedImages.size() + "");
				adapter.notifyDataSetChanged();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
