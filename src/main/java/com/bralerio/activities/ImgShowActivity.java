/*
 * Shows image URLs, passed as the "urls" string array, in a swipeable pager of TouchImageView
 * pages, opening at index "cposition". The adapter's constructor builds every view and starts its
 * load; pages are then handed out by index. Tapping an image closes the screen only while
 * exitEnabled is true. Each resume sets it to false and schedules an ImgShowResetTask 500 ms later
 * on a new Timer.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.adapter.HackyViewPager;
import com.bralerio.app.Application;
import com.bralerio.touchgallery.TouchView.TouchImageView;
import com.bralerio.util.ImageDisplayer;
import com.bralerio.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public class ImgShowActivity extends Activity{
	
	private MyPageAdapter adapter;
	HackyViewPager viewPager;
	TextView indicator;
	int position;
	private RelativeLayout photoLayout;
	private List<String> urls = new ArrayList<String>();
	/**
	 * The page tap handler finishes the activity only while this is true.
	 */
	Boolean exitEnabled = false;
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ImgShowPageChangeListener(this);
	
	private ImageDisplayer imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imgshow);
		indicator = (TextView) this.findViewById(R.id.indicator);
		imageLoader = new ImageDisplayer(Application.context, R.drawable.picture);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// Semi-transparent black backdrop (alpha 0x70).
		photoLayout.setBackgroundColor(0x70000000);
		readIntent();
		
		TextView tvExit=(TextView)findViewById(R.id.photo_bt_exit);
	    tvExit.setOnClickListener(new View.OnClickListener() {		
	        @Override
	        public void onClick(View arg0) {
	        	finish();
	        }	        
	    });
		
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter(urls);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		// The page number comes from the requested position, not from the pager's current item.
		String current = getString(R.string.viewpager_indicator, position+1, viewPager.getAdapter().getCount());

		indicator.setText(current);
		
	}
	
	
	
	private void readIntent(){
		position = getIntent().getIntExtra("cposition", 0);
		String[] s = getIntent().getStringArrayExtra("urls");
		// The intent must carry "urls", because Arrays.asList on a null array throws. The result
		// is a fixed-size view of the array, which the adapter only reads.
		urls = Arrays.asList(s);
	}
	
	class MyPageAdapter extends PagerAdapter{
		private List<String> urls = new ArrayList<String>();
		private ArrayList<ImageView> views = new ArrayList<ImageView>();

		public MyPageAdapter(List<String> urls){
			this.urls = urls;
			ImageView imageView;
			int size = urls.size();
			for(int i=0;i<size;i++){
				imageView = new TouchImageView(ImgShowActivity.this);
				loadImage(urls.get(i), imageView);
				Log.d("Http", "img: " + " " + urls.get(i));
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

				views.add(imageView);
			}
				
		}

		@Override
		public int getItemPosition(Object object)
	    {	
	        // Every page is treated as stale whenever notifyDataSetChanged is called.
	        return POSITION_NONE;	    	
	    }
				
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = views.get(position);
			
			((ViewPager) container).addView(imageView);
			// A fresh listener is attached each time the page is instantiated and replaces the
			// earlier one.
			imageView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					if(exitEnabled)
						finish();					
				}
			});
			return imageView;
		}

		
		@Override
		public void destroyItem(View container, int position, Object object) {
		    // Positions beyond the built views are ignored.
		    if(views.size()>=position+1){
		    	((ViewPager) container).removeView(views.get(position));
	    }
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

	}
	
	public void loadImage(String imgPath, ImageView imgV){
		if (NetworkUtils.isNetworkAvailable(Application.context) &&
				(imgPath.contains("http") || imgPath.contains("Http"))){			
				imageLoader.display(imgV, imgPath);		
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Asks the displayer to recycle its bitmaps after the activity is torn down.
		imageLoader.recycleBitmaps();
	}
	
	
	@Override
	public void onResume() { 
	    super.onResume();
	    MobclickAgent.onResume(this);
	    // Set on every resume, so returning to the screen blocks tap-to-exit again before the task
	    // scheduled below runs.
	    exitEnabled = false;
	    new Timer().schedule(new ImgShowResetTask(this), 500); 
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
