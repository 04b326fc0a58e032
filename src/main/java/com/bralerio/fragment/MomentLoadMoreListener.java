/*
 * Turns the moment list's load-more event into loadPage(1), which starts a MomentLoadThread that
 * requests the current page.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class MomentLoadMoreListener implements CommonListView.OnLoadMoreListener
{
final BgroupMomentFragment2 owner;

    MomentLoadMoreListener(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void onLoadMore() {
        owner.loadPage(1);
    }
}
