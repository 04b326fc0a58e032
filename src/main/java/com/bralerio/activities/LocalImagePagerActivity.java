/*
 * Shows a swipeable pager over local photos passed in as "image_list", starting at
 * "current_img_position", and lets the user tick photos. Each PhotoItem's selected flag holds the
 * choice; countSelected rebuilds selectedList from those flags and returns the count shown in
 * countView. Going back, by the back view or the system key, returns selectedList as "yulan_list"
 * with RESULT_OK, while the done button opens PublishActivity with selectedList as "image_list"
 * and closes this screen. ImagePagerAdapter builds one ImageView per photo up front and reuses
 * them as pages.
 */
package com.bralerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerio.R;
import com.bralerio.adapter.HackyViewPager;
import com.bralerio.photopicker.PhotoItem;
import com.bralerio.photopicker.PhotoLoader;
import com.bralerio.photoview.PhotoViewAttacher;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点击查看本地图片集 和 选择图片
 */
public class LocalImagePagerActivity extends FragmentActivity implements
        View.OnClickListener {
	
	HackyViewPager pager;

	TextView indicator;
    private String tag = "ImagePagerActivity";
	
  
    private PhotoViewAttacher photoAttacher;
    
    List<PhotoItem> imageList;
    
    private TextView backView;
    TextView countView;
    CheckBox checkBox;
    private Button doneButton;
   
    
    /**
     * Rebuilt from scratch by countSelected, which onCreate calls before the screen is shown.
     */
    List<PhotoItem> selectedList = new ArrayList<PhotoItem>();//选中的图片
    /**
     * Start page from the intent, defaulting to 0; it must be a valid index into imageList because
     * onCreate reads that item.
     */
    int currentPosition = 0;
    
    
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_localimagepager); 
        
       // The extra must hold a List of PhotoItem; the unchecked cast warning is suppressed on
       // onCreate.
       imageList = (List<PhotoItem>) this.getIntent().getSerializableExtra("image_list");
       currentPosition = this.getIntent().getIntExtra("current_img_position", 0);
       
    	
        pager = (HackyViewPager)findViewById(R.id.pager);
        
        // Every ImageView and its image load is created here, one per photo, before the pager is
        // shown.
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(imageList);
        pager.setAdapter(pagerAdapter);
        indicator = (TextView)findViewById(R.id.indicator);
       
        backView = (TextView)findViewById(R.id.back);
        
        countView = (TextView)findViewById(R.id.count);
        
        doneButton = (Button)findViewById(R.id.done_btn);
        checkBox = (CheckBox)findViewById(R.id.checkt);
        
        
        

        // 更新下标
        String text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        // The indicator is first set to position 1 of the adapter's count, and
        // LocalImagePagerPageChangeListener is registered after it.
        indicator.setText(text);
        pager.setOnPageChangeListener(new LocalImagePagerPageChangeListener(this));
        
        backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent data = new Intent();
		        // selectedList is an ArrayList, which is Serializable, so the cast makes it a
		        // valid intent extra.
		        data.putExtra("yulan_list", (Serializable)selectedList);
				LocalImagePagerActivity.this.setResult(Activity.RESULT_OK, data);
				LocalImagePagerActivity.this.finish();
				
				
			}
		});
        
        
        
        
        
        checkBox.setOnCheckedChangeListener(new LocalImagePagerCheckedListener(this));
        
        doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				
				Intent intent = new Intent(LocalImagePagerActivity.this, PublishActivity.class);
    	        intent.putExtra("image_list", (Serializable)selectedList);
    	        LocalImagePagerActivity.this.startActivity(intent);
    	        LocalImagePagerActivity.this.finish();
			}
		});
        
        
        // Set after the listeners are attached, so a non-zero currentPosition reaches the
        // page-change listener.
        pager.setCurrentItem(currentPosition);
        // countSelected runs before setChecked so selectedList already reflects the incoming
        // flags; setChecked can then fire the checked-change listener if the state changes.
        countView.setText(countSelected()+"");
        checkBox.setChecked(imageList.get(currentPosition).selected);
        
       
     
      
    }


	/**
     * 计算选中的图片数量
     * @return
     */
    public int countSelected(){
    	// Walks every PhotoItem: e.g. three items flagged true, false, true give a count of 2 and
    	// a selectedList holding the first and third.
    	int count = 0;
    	
    	selectedList.clear();
    	for(int i = 0; i < imageList.size(); i++){
    		PhotoItem item = imageList.get(i);
    		if(item.selected==true){
    			count ++ ;
    			selectedList.add(item);
    		}
    	}
    	return count;
    }



    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Saves only the pager's current page under "STATE_POSITION".
        state.putInt("STATE_POSITION", pager.getCurrentItem());
    }


    
    
    @Override
    public void onBackPressed() {
    	// Returns the same result as the back view before the default back handling runs.
    	Intent data = new Intent();
        data.putExtra("yulan_list", (Serializable)selectedList);
		LocalImagePagerActivity.this.setResult(Activity.RESULT_OK, data);
		LocalImagePagerActivity.this.finish();
		
    	super.onBackPressed();
    }

    class ImagePagerAdapter extends PagerAdapter {
        
    	public List<PhotoItem> images;
    	
    	
    	/**
    	 * One prebuilt ImageView per image, index-aligned with images.
    	 */
    	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        public ImagePagerAdapter(List<PhotoItem> images) {
            this.images = images;
            
            int picCount = images.size();
            for (int i = 0; i != picCount; ++i) {
                ImageView imageView = new ImageView(LocalImagePagerActivity.this);
                PhotoLoader.with(LocalImagePagerActivity.this).display(imageView, null, images.get(i).path, false);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageViews.add(imageView);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale, so notifyDataSetChanged rebuilds all pages.
            return POSITION_NONE;
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	
        	ImageView image = imageViews.get(position);
        	
            // A new PhotoViewAttacher is made each time a page is instantiated, and the shared
            // field holds the most recently created one, which need not be the visible page.
            photoAttacher = new PhotoViewAttacher(image);
            
            photoAttacher.setOnPhotoTapListener(new LocalImagePagerPhotoTapListener(this)); 
            
            
            ((ViewPager) container).addView(image);
        	
        	
        	return image;
        	
        	
        	
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        	// Removes the prebuilt view only when position lies within the list; the views stay in
        	// imageViews for reuse.
        	if(imageViews.size() >= position + 1){
        		((ViewPager) container).removeView(imageViews.get(position));
        	}
           
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

    }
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
