/*
 * Pull-to-refresh callback; type 0 makes RefreshThreadAj reset page to 1 so parseRecords replaces
 * the list, then sends message 11.
 */
package com.bralerio.fragment;

import com.bralerio.customview.BabyMomentListView;

class OnRefreshListenerAj implements BabyMomentListView.OnRefreshListener {

    final BabyMomentFragment fragment;

    OnRefreshListenerAj(BabyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.startRefresh(0);
    }
}
