/*
 * When a date wheel stops scrolling, rebuilds the day wheel for the chosen year and month, then
 * writes the picked date back to the activity as strings. Wheel indices are zero-based offsets:
 * the year counts from 1950, and the month and day count from 1.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class BabyInfoDateChangeListener implements OnWheelScrollListener {

	final BabyInfoActivity activity;

	BabyInfoDateChangeListener(BabyInfoActivity babyInfoActivity) {
		this.activity = babyInfoActivity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Year index 0 is 1950, so index 74 gives 2024; month index 0 gives 1.
		int n_year = activity.yearWheel.getCurrentItem() + 1950;// 年
		int n_month = activity.monthWheel.getCurrentItem() + 1;// 月
		// The day wheel is read only after updateDayWheel runs, so any change that call makes to
		// it is what gets stored below.
		activity.updateDayWheel(n_year, n_month);

		/**
		 * 将选择的日期赋值给全局的变量
		 */
		activity.selectedDate = new StringBuilder(
				String.valueOf(activity.yearWheel.getCurrentItem() + 1950))
				.append("-").append(activity.monthWheel.getCurrentItem() + 1).append("-")
				.append(activity.dayWheel.getCurrentItem() + 1).toString();
        // Month and day are not zero-padded: year 2020, month index 2 and day index 4 give
        // selectedDate "2020-3-5" and selectedMonth "3".
        activity.selectedYear = new StringBuilder(
				String.valueOf(activity.yearWheel.getCurrentItem() + 1950)).toString();
        activity.selectedMonth = new StringBuilder(
				String.valueOf(activity.monthWheel.getCurrentItem() + 1)).toString();
        activity.selectedDay = new StringBuilder(
				String.valueOf(activity.dayWheel.getCurrentItem() + 1)).toString();
	}
}
