/*
 * Refreshes the indicator text of an ImagePagerActivity when its ViewPager selects a new page;
 * scroll-state and scroll-offset callbacks are ignored.
 */
package com.bralerio.activities;

import android.support.v4.view.ViewPager;

import com.bralerio.R;

class ImagePagerPageChangeListener implements ViewPager.OnPageChangeListener{

	final ImagePagerActivity activity;
	
	ImagePagerPageChangeListener(final ImagePagerActivity activity){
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
		// The index is shifted to one-based before formatting, so the third of 7 pages (index 2)
		// passes 3 and 7.
		String s = activity.getString(
				R.string.viewpager_indicator,
				index + 1,
				activity.viewPager.getAdapter().getCount());
		activity.indicator.setText(s);
	}

}
