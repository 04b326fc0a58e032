/*
 * Folds a header away as the content under it is dragged up, and opens it again as the content is
 * dragged down. onInterceptTouchEvent uses the drag direction and the header's current height to
 * decide whether this layout takes the gesture. onTouchEvent then sets the header's layout height
 * by the drag distance, clamped between zero and the height first seen. A downward drag opens the
 * header only when the listener, given the event, returns true.
 */
package com.bralerio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bralerio.R;

/** A header (sticky_header) above content (sticky_content) that folds away as the content is dragged up and opens again when it is dragged down from its top. */
public class StickyLayout extends LinearLayout {

	public interface OnGiveUpTouchEventListener {
		boolean onGiveUpTouchEvent(MotionEvent event);
	}

	private View header;
	/**
	 * Full header height, read on the first intercepted event and kept as the upper limit; -1
	 * until then.
	 */
	private int headerHeight = -1;
	private float lastY;
	private OnGiveUpTouchEventListener giveUpTouchEventListener;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		giveUpTouchEventListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (header == null)
			header = findViewById(R.id.sticky_header);
		if (header == null)
			return false;
		if (headerHeight < 0)
			headerHeight = header.getHeight();
		float y = event.getY();
		boolean intercept = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = y;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A negative layout height is match or wrap content, so the drawn height is used until
			// onTouchEvent writes a pixel value.
			int visible = header.getLayoutParams().height < 0 ? header.getHeight() : header.getLayoutParams().height;
			float dy = y - lastY;
			// Upward drags are taken while any of the header shows; downward drags only while it
			// is partly folded.
			if (dy < 0 && visible > 0)
				intercept = true;
			else if (dy > 0 && visible < headerHeight && giveUpTouchEventListener != null && giveUpTouchEventListener.onGiveUpTouchEvent(event))
				intercept = true;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (header == null || headerHeight < 0)
			return false;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int visible = header.getLayoutParams().height < 0 ? header.getHeight() : header.getLayoutParams().height;
			// Old height plus the move, kept in 0..headerHeight: 120 visible, a drag of -30 and a
			// full height of 200 give 90.
			int height = Math.max(0, Math.min(headerHeight, visible + (int) (event.getY() - lastY)));
			header.getLayoutParams().height = height;
			header.requestLayout();
		}
		// Updated on every event, the down included, so each move counts only the distance since
		// the last event.
		lastY = event.getY();
		return true;
	}
}
