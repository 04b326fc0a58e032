/*
 * Load-more callback for BabyMomentFragment's list; it starts a type-1 RefreshThreadAj, which
 * requests the current page and ends with message 10.
 */
package com.bralerio.fragment;

import com.bralerio.customview.BabyMomentListView;

class OnLoadListenerAj implements BabyMomentListView.OnLoadMoreListener {

    final BabyMomentFragment fragment;

    OnLoadListenerAj(BabyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.startRefresh(1);
    }
}
