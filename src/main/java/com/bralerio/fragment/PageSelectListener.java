/*
 * Keeps the tab row in step with a ViewPager: selecting page n makes owner.tabGroup check
 * tabIds[n], so tabIds needs one id for each page, and the scroll callbacks do nothing.
 */
package com.bralerio.fragment;

import android.support.v4.view.ViewPager;

class PageSelectListener implements ViewPager.OnPageChangeListener {

	final BabyGroupFragment owner;

	PageSelectListener(BabyGroupFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int which) {
		owner.tabGroup.check(owner.tabIds[which]);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
