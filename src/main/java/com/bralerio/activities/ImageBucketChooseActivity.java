/*
 * Lists the photo albums from ImageDataSource in a list view, and its action view closes the
 * screen. Album taps go to ImageBucketItemClickListener, which holds this activity.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.photopicker.BucketAdapter;
import com.bralerio.photopicker.ImageBucket;
import com.bralerio.photopicker.ImageDataSource;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择
 */
public class ImageBucketChooseActivity extends Activity {

	private ImageDataSource dataSource;
	List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	int maxImageSize;
	private ListView bucketList;
	private BucketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		dataSource = ImageDataSource.getInstance(getApplicationContext());
		// Buckets must load before initViews, because the adapter is built from the buckets list;
		// reversing the order would bind the initial empty list.
		loadBuckets();
		initViews();
	}

	private void loadBuckets() {
		buckets = dataSource.getBuckets(false);
		// Falls back to 9 when the launching intent carries no can_add_image_size extra.
		maxImageSize = getIntent().getIntExtra("can_add_image_size", 9);
	}

	private void initViews(){
		bucketList = (ListView)findViewById(R.id.listview);
		adapter = new BucketAdapter(this, buckets);
		bucketList.setAdapter(adapter);
		((TextView)findViewById(R.id.title)).setText("相册");
		bucketList.setOnItemClickListener(new ImageBucketItemClickListener(this));
		((TextView)findViewById(R.id.action)).setOnClickListener(new ImageBucketCloseListener(this));
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
