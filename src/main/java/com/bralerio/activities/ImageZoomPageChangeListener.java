/*
 * Tracks the current page of an ImageZoomActivity and refreshes its indicator text whenever its
 * ViewPager selects a page.
 */
package com.bralerio.activities;

import android.support.v4.view.ViewPager;

import com.bralerio.R;

class ImageZoomPageChangeListener implements ViewPager.OnPageChangeListener{

	final ImageZoomActivity activity;
	
	ImageZoomPageChangeListener(final ImageZoomActivity activity){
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
		// currentPosition is stored before the text is built, so code reading it sees the page now
		// shown; index 2 of 4 displays with 3 and 4.
		activity.currentPosition = index;
		String s = activity.getString(
				R.string.viewpager_indicator,
				index + 1,
				activity.viewPager.getAdapter().getCount());
		activity.indicator.setText(s);
	}

}
