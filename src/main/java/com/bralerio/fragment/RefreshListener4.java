/*
 * Answers pull-to-refresh by starting LoadThread3 in mode 0, which resets page to 1 so the reply
 * replaces the list.
 */
package com.bralerio.fragment;

import com.bralerio.customview.CommonListView;

class RefreshListener4 implements CommonListView.OnRefreshListener
{
    final BabyRecordFragment owner;

    RefreshListener4(BabyRecordFragment homeLayFragment)
    {
        this.owner = homeLayFragment;
    }

    @Override
    public void onRefresh()
    {
        this.owner.loadPageAsync(0);
    }
}
