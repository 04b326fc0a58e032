/*
 * Updates a GalleryFileActivity's page indicator text whenever its gallery pager selects a page.
 */
package com.bralerio.activities;

import com.bralerio.R;
import com.bralerio.touchgallery.GalleryWidget.GalleryPager.OnPageIndicatorListener;

class GalleryFileIndicatorListener implements OnPageIndicatorListener {

	final GalleryFileActivity activity;
	GalleryFileIndicatorListener(final GalleryFileActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		  // The page number is made one-based against the adapter's count, so index 0 of 5 pages
		  // passes 1 and 5 to the viewpager_indicator format.
		  String s = activity.getString(
                  R.string.viewpager_indicator,
                  index + 1,
                  activity.viewPager.getAdapter().getCount());
		  activity.indicator.setText("" + s);
	}
}
