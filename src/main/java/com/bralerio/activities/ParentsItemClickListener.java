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
        activity.listView.reset();
        // Position must be within parents, or get throws before selectedPosition is set.
        Parents info = activity.parents.get(position);
        // Recorded so the follow response can update the chosen row.
        activity.selectedPosition = position;
        try{
        	activity.followUser(info.uid);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
