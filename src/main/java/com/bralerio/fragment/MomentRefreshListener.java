/*
 * Turns pull-to-refresh into loadPage(0), whose MomentLoadThread resets the page to 1 before
 * requesting and then ends the refresh.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class MomentRefreshListener implements CommonListView.OnRefreshListener
{
final BgroupMomentFragment2 owner;

    MomentRefreshListener(BgroupMomentFragment2 fragment)
    {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        owner.loadPage(0);
    }
}
