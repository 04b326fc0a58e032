package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView{
	GestureDetector gestureDetector;
	
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}


	/**
	 * The detector has to be set before any touch arrives; it is fed from dispatchTouchEvent, so
	 * the return value is the scroll view's.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
    }


    /**
     * Every event reaches the detector before normal dispatch. Returning true makes this view
     * claim the whole gesture.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    	super.dispatchTouchEvent(event);
    	
    	// 始终消费该事件
    	return true;
    }
}
