/*
 * Forwards a click on a row to the adapter's item click listener with the row position captured at
 * construction, and does nothing when the user's uid is empty or no listener is set.
 */
package com.bralerio.adapter;

import android.text.TextUtils;
import android.view.View;

import com.bralerio.bean.UserInfo;

class SwipListiviewAdapter$2 implements View.OnClickListener
{
    final SwipeListAdapter baseAdapter;
    private final UserInfo userInfo;
    private final int position;

    SwipListiviewAdapter$2(SwipeListAdapter paramSwipeListAdapter, UserInfo paramUserInfo, int paramInt)
    {
        this.baseAdapter = paramSwipeListAdapter;
        this.userInfo = paramUserInfo;
        this.position = paramInt;
    }

    public void onClick(View paramView)
    {
        if ((!TextUtils.isEmpty(this.userInfo.uid)) && (this.baseAdapter.itemClickListener != null))
            this.baseAdapter.itemClickListener.onItemClick(paramView, this.position);
    }
}
