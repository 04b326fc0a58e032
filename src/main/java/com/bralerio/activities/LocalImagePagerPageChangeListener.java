/*
 * On each page selection in LocalImagePagerActivity, it records the position, updates the
 * one-based indicator text and syncs the checkbox to the new image's selected flag.
 */
package com.bralerio.activities;

import android.support.v4.view.ViewPager;

import com.bralerio.R;
import com.bralerio.photopicker.PhotoItem;

class LocalImagePagerPageChangeListener implements ViewPager.OnPageChangeListener{

	final LocalImagePagerActivity activity;
	LocalImagePagerPageChangeListener(LocalImagePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// This must precede setChecked, because the checkbox listener writes to the image at
		// currentPosition; otherwise the new page's state would be copied onto the previous item.
		activity.currentPosition = index;
		String s = activity.getString(
				R.string.viewpager_indicator,
				index + 1,
				activity.pager.getAdapter().getCount());
		activity.indicator.setText(s);
		PhotoItem item = activity.imageList.get(index);
		activity.checkBox.setChecked(item.selected);
	}
}
