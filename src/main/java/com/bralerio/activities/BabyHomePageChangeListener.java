/*
 * Mirrors ViewPager page selection onto the activity's radio group and stores the selected index
 * in currentPage.
 */
package com.bralerio.activities;

import android.support.v4.view.ViewPager;

class BabyHomePageChangeListener implements ViewPager.OnPageChangeListener {

	final BabyHomePageActivity activity;

	BabyHomePageChangeListener(BabyHomePageActivity babyHomePageActivity) {
		this.activity = babyHomePageActivity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Looks up radioButtonIds by page position, so the array needs one id per page; a shorter
		// array throws ArrayIndexOutOfBoundsException.
		activity.radioGroup.check(activity.radioButtonIds[position]);
		activity.currentPage = position;
	}
}
