/*
 * Answers the list's load-more gesture by starting LoadThread3 in mode 1, which requests the
 * current page without resetting it.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class LoadMoreListener implements CommonListView.OnLoadMoreListener
{
    final BabyRecordFragment owner;

    LoadMoreListener(BabyRecordFragment basefragment)
    {
        this.owner = basefragment;
    }

    @Override
    public void onLoadMore()
    {
        this.owner.loadPageAsync(1);
    }
}
