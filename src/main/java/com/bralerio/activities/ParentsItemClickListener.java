/*
 * Follows the parent shown on a clicked row of ParentsActivity's list, reusing MangerActivity's
 * click interface.
 */
package com.bralerio.activities;

import android.view.View;

import com.bralerio.bean.Parents;

// 按钮点击事件
class ParentsItemClickListener implements MangerActivity.OnItemClickListener {
    
    final ParentsActivity activity;
    
    ParentsItemClickListener(ParentsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, int position) {
        // The list is reset before the lookup. position must index parents, and a failure in
        // followUser is only printed.
        activity.listView.reset();
        Parents info = activity.parents.get(position);
        try{
        	activity.followUser(info.uid);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
