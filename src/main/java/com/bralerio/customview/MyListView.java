/*
 * StickyListHeadersListView with no fading edge that builds a GestureDetector whose listener
 * reports a scroll only when the vertical motion is at least as large as the horizontal motion.
 */
package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bralerio.stickylistview.StickyListHeadersListView;

public class MyListView extends StickyListHeadersListView {

	private GestureDetector gestureDetector;

	public MyListView(Context context) {
		super(context);
		init();
	}

	private void init() {

		gestureDetector = new GestureDetector(new GestureListener());

		setFadingEdgeLength(0);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Example: distanceX 3 and distanceY 5 return true; distanceX 8 and distanceY 2 return
			// false.
			return Math.abs(distanceY) >= Math.abs(distanceX);
		}

	}

}
