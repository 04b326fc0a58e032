/*
 * Pull-to-refresh callback for BabyHomeMomentFragment's list; a refresh calls that fragment's
 * loadPage with 0.
 */
package com.bralerio.fragment;

import com.bralerio.customview.BabyMomentListView;

class OnRefreshListenerAb implements BabyMomentListView.OnRefreshListener {

    final BabyHomeMomentFragment fragment;

    OnRefreshListenerAb(BabyHomeMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadPage(0);
    }
}
