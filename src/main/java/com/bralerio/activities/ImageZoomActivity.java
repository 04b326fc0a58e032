/*
 * Shows the photos in AppState.selectedPhotos full-screen in a swipeable pager, opening at the
 * index passed as "current_img_position", and lets the user delete the photo on screen. readIntent
 * must run before the adapter is built, because the adapter keeps the same list object and uses
 * its size as the page count. A delete removes the entry from that shared list and from the
 * adapter's list of prebuilt image views, keeping the two aligned by index. It then forces every
 * page to be rebuilt and redraws the indicator.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.adapter.HackyViewPager;
import com.bralerio.photopicker.PhotoItem;
import com.bralerio.photopicker.PhotoLoader;
import com.bralerio.photoview.PhotoViewAttacher;
import com.bralerio.state.AppState;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends Activity{
	
	PhotoPagerAdapter adapter;
	/**
	 * Index of the photo the delete button removes; readIntent sets its starting value from the
	 * intent extra.
	 */
	int currentPosition;
	/**
	 * readIntent replaces this with the AppState list itself, so removals here also change
	 * AppState.selectedPhotos.
	 */
	List<PhotoItem> photos = new ArrayList<PhotoItem>();
	HackyViewPager viewPager;
	TextView indicator;
	private RelativeLayout photoLayout;
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ImageZoomPageChangeListener(this);
	
	
	private PhotoViewAttacher photoAttacher;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zoom);
		indicator = (TextView) this.findViewById(R.id.indicator);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// An alpha of 0x70 over black gives a semi-transparent dark backdrop.
		photoLayout.setBackgroundColor(0x70000000);
		readIntent();
		
		TextView tvExit=(TextView)findViewById(R.id.photo_bt_exit);
	    tvExit.setOnClickListener(new View.OnClickListener() {		
	        @Override
	        public void onClick(View arg0) {
	        	finish();
	        }	        
	    });

	    Button btDel=(Button)findViewById(R.id.photo_bt_del);
	    btDel.setOnClickListener(new View.OnClickListener() {		
	        @Override 
	        public void onClick(View arg0) {
	        	// Deleting the only remaining photo empties the shared list and closes the screen
	        	// instead of leaving an empty pager.
	        	if(photos.size()==1){
	        		clearPhotos();
	        		finish();
	        	}else{
	        		removePhoto(currentPosition);
	        		// Pages reuse the same ImageView objects, so all are detached first; re-adding
	        		// a view that still has a parent would fail when the pages are rebuilt.
	        		viewPager.removeAllViews();
	        		// Drops the view at the same index as the removed photo, so views and photos
	        		// stay aligned; with 3 photos and page 2 showing, index 1 leaves both lists
	        		// and the count becomes 2.
	        		adapter.removeView2(currentPosition);
	 	            adapter.notifyDataSetChanged();
	 	           // Computed after the data change, so the page number and count reflect the
	 	           // shorter list.
	 	           String current=getString(R.string.viewpager_indicator,viewPager.getCurrentItem()+1, viewPager.getAdapter().getCount());
	 	           indicator.setText(current);
	        	}
	        }
	    });
		
		viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		adapter = new PhotoPagerAdapter(photos);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPosition);
		String current = getString(R.string.viewpager_indicator, viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount());

		indicator.setText(current);
		
	}
	
	
	
	private void readIntent(){
		currentPosition = getIntent().getIntExtra("current_img_position",0);
		photos = AppState.selectedPhotos;
	}
	
	final void clearPhotos(){
		photos.clear();
	}
	
	/**
	 * Indexes at or past the end of the list are ignored.
	 */
	final void removePhoto(int position){
		if(position+1<=photos.size())
		{photos.remove(position);}
	}
	
	/**
	 * Builds one ImageView per photo up front in the constructor and hands the views out by index
	 * instead of creating pages lazily.
	 */
	class PhotoPagerAdapter extends PagerAdapter{
		private List<PhotoItem> photos = new ArrayList<PhotoItem>();
		private ArrayList<ImageView> views = new ArrayList<ImageView>();

		public PhotoPagerAdapter(List<PhotoItem> photos){
			this.photos = photos;
			ImageView imageView;
			int size = photos.size();
			for(int i=0;i!=size;++i){
				imageView = new ImageView(ImageZoomActivity.this);
				// Each photo starts loading by its path as its view is built, so all images begin
				// loading when the screen opens.
				PhotoLoader.getLoader(ImageZoomActivity.this).display(imageView, null, photos.get(i).path, false);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

				views.add(imageView);
			}
				
		}

		/**
		 * POSITION_NONE marks every page as stale on notifyDataSetChanged, so all pages are
		 * destroyed and instantiated again after a delete.
		 */
		@Override
		public int getItemPosition(Object object)
	    {	
	        return POSITION_NONE;	    	
	    }
				
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = views.get(position);
			// A new zoom attacher is made each time a page is instantiated; the field keeps only
			// the latest one.
			photoAttacher = new PhotoViewAttacher(imageView);
			
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
		    // After a delete the pager may destroy a position that no longer exists in views, so
		    // the index is range-checked first.
		    if(views.size()>=position+1){
		    	((ViewPager) container).removeView(views.get(position));
	    }
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity is the match.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return photos.size();
		}
		/**
		 * Follows the same bounds rule as removePhoto: out-of-range indexes are ignored.
		 */
		public void removeView2(int mPosition){
	        if(mPosition+1<=views.size())
	            views.remove(mPosition);  
	    }
	}
	
	
	/**
	 * Umeng analytics session tracking is paired with the activity's resume and pause.
	 */
	@Override
	public void onResume() { 
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
