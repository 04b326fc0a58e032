/*
 * Records the selected page of an ImgShowActivity and rewrites its indicator label each time its
 * ViewPager lands on a page.
 */
package com.bralerio.activities;

import android.support.v4.view.ViewPager;

import com.bralerio.R;

class ImgShowPageChangeListener implements ViewPager.OnPageChangeListener{

	final ImgShowActivity activity;
	
	ImgShowPageChangeListener(final ImgShowActivity activity){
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
		// position holds the zero-based index, while the label gets it plus one; index 0 of 6
		// passes 1 and 6.
		activity.position = index;
		String s = activity.getString(
				R.string.viewpager_indicator,
				index + 1,
				activity.viewPager.getAdapter().getCount());
		activity.indicator.setText(s);
	}

}
