package com.bralerio.wheelview.datepicker;

/** Told when the user starts and stops scrolling a wheel. */
public interface OnWheelScrollListener {
	/**
	 * This is sent on touch down. There is one started and one finished call per gesture.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * This is sent on touch up or cancel.
	 */
	void onScrollingFinished(WheelView wheel);
}
