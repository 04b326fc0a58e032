/*
 * Load-more callback for BabyHomeMomentFragment's list; reaching the end calls that fragment's
 * loadPage with 1.
 */
package com.bralerio.fragment;

import com.bralerio.customview.BabyMomentListView;

class OnLoadListenerAb implements BabyMomentListView.OnLoadMoreListener {

    final BabyHomeMomentFragment fragment;

    OnLoadListenerAb(BabyHomeMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadPage(1);
    }
}
