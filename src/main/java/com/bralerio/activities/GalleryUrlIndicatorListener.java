/*
 * Rewrites a GalleryUrlActivity's indicator label each time its gallery pager reports a newly
 * selected page.
 */
package com.bralerio.activities;

import com.bralerio.R;
import com.bralerio.touchgallery.GalleryWidget.GalleryPager.OnPageIndicatorListener;

class GalleryUrlIndicatorListener implements OnPageIndicatorListener {

	final GalleryUrlActivity activity;
	GalleryUrlIndicatorListener(final GalleryUrlActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		 // The selected index is shifted by one before formatting, so index 3 with 8 pages passes
		 // 4 and 8 to viewpager_indicator.
		 String s = activity.getString(
                  R.string.viewpager_indicator,
                  index + 1,
                  activity.viewPager.getAdapter().getCount());
		 activity.indicator.setText(s);
	}
}
