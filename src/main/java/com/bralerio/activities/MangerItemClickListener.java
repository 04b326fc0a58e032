/*
 * Turns a row click in MangerActivity's list into an attention update for the user on that row.
 */
package com.bralerio.activities;

import android.view.View;

import com.bralerio.bean.UserInfo;

// 按钮点击事件
class MangerItemClickListener implements MangerActivity.OnItemClickListener {
    
    final MangerActivity activity;
    
    MangerItemClickListener(MangerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, int position) {
        activity.listView.reset();
        UserInfo info = activity.users.get(position);
        // selectedPosition is stored before updateAttention runs, so it keeps the clicked row even
        // if that call throws. position must be a valid index into users.
        activity.selectedPosition = position;
        try{
            activity.updateAttention(info.uid);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
