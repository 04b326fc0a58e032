/*
 * Connects a CommonListView refresh to BgroupMomentFragment by reloading from page 0.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class RefreshListener3 implements CommonListView.ListViewRefreshListener {

	final BgroupMomentFragment listFragment;
	
	RefreshListener3(BgroupMomentFragment parentFragment){
		listFragment=parentFragment;
	}

	@Override
	public void refresh() {
		listFragment.loadPage(0);
	}

}
