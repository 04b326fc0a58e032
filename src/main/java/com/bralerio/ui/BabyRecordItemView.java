/*
 * Shows a small popup with love and comment actions next to a record item and reports taps through
 * a Handler. popAction, used as a click listener, calls initPopup to inflate a new PopupWindow. It
 * then calls showPopup to place the popup at the clicked view's screen position. showPopup wires
 * the two texts to send messages 513 and 510 carrying this object's position. context must be set
 * before a popup is built. handler may be null, in which case taps do nothing.
 */
package com.bralerio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralerio.R;

/**
 * 记录列表条目
 */
@SuppressLint("ResourceAsColor")
public class BabyRecordItemView {

		public BabyRecordItemView() {
		}

		private PopupWindow popupWindow;
		private TextView loveText;
		private TextView commentText;
	
		Handler handler;
		int position;
		
		
		public Context context;
		/**
		 * view must be set before a click, because onClick calls its methods.
		 */
		public class popAction implements View.OnClickListener{
			int position;
			BabyRecordItemView view;
			@Override
			public void onClick(View v) {
				view.initPopup();
				int[] location = new int[2];  
				v.getLocationOnScreen(location);  
				int i1 = location[0] ;
				int i2 = location[1] ;
				view.showPopup(v, i1, i2, position);			
			}
			
		}
		
		/**
		 * Builds a new PopupWindow and new text references on every call, replacing the previous
		 * ones.
		 */
		private void initPopup(){
			// 加载popupWindow的布局文件
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.list_item_pop, null);
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(00000)); // 必须设置
			popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
			popupWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			loveText = (TextView) contentView.findViewById(R.id.tv_love);
			commentText = (TextView) contentView.findViewById(R.id.tv_commomnt);
		}
		
		/**
		 * Must run after initPopup, which creates popupWindow, loveText and commentText. With
		 * NO_GRAVITY, x and y are screen coordinates for the popup's top-left corner.
		 */
		public void showPopup(View parent,int x,int y,final int position){
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			popupWindow.isShowing();
		
			loveText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(handler != null){
						// Reads the outer item's position field, not the position of popAction.
						handler.obtainMessage(513,BabyRecordItemView.this.position,0).sendToTarget();					
					}
				}
			});
			
			commentText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(handler != null){
						handler.obtainMessage(510,BabyRecordItemView.this.position,0).sendToTarget();					
					}
				}
			});
		}

	

}
