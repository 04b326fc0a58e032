/*
 * Forwards the list's load-more event to BgroupMomentFragment.loadPage with mode 1, keeping no
 * state of its own.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class FragmentLoadMoreListener implements CommonListView.OnLoadMoreListener
{
final BgroupMomentFragment owner;

    FragmentLoadMoreListener(BgroupMomentFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onLoadMore() {
        owner.loadPage(1);
    }
}
