/*
 * On click, sends message 511 to the DynamicCommentAdapter's handler, with arg1 set to position +
 * 1 and arg2 set to the clicked view's measured height in pixels.
 */
package com.bralerio.adapter;

import android.view.View;

import com.bralerio.bean.UserClickSpan;

class DynamicCommentAdapter$1 implements View.OnClickListener {
	final DynamicCommentAdapter holder;
	private final int position;

	DynamicCommentAdapter$1(
			DynamicCommentAdapter dynamicCommentAdapter, int position) {
		this.holder = dynamicCommentAdapter ;
		this.position = position;
	}

	@Override
	public void onClick(View widget) {
		long nowTime = System.currentTimeMillis() ;
		// Clicks within 500 ms of UserClickSpan.clickTime, on either side, are dropped: 200 ms
		// apart is ignored, 600 ms apart is sent.
		if(Math.abs(UserClickSpan.clickTime - nowTime) >= 500 && holder.handler != null){
			holder.handler.obtainMessage(511, position + 1, widget.getMeasuredHeight()).sendToTarget() ;
		}
	}
}
