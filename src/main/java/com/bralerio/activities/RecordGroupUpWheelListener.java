/*
 * Turns the wheel positions of RecordGroupUpActivity into text when a scroll ends. It writes a
 * date prefix and a full date-time string back into the activity through its shared calendar.
 */
package com.bralerio.activities;

import java.util.Calendar;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordGroupUpWheelListener implements
		OnWheelScrollListener {
	final RecordGroupUpActivity activity;

	RecordGroupUpWheelListener(RecordGroupUpActivity activity) {
		this.activity = activity;
	}

	// Rebuilds the date and time texts from the day, hour and minute wheels
	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.calendar.set(
				Calendar.YEAR, activity.currentYear);
		// The year is set before the day, so the day index counts within currentYear. Wheel item
		// 31 becomes day 32, which Calendar reads as month index 1, date 1, giving "02" and "01".
		activity.calendar.set(
				Calendar.DAY_OF_YEAR,
				activity.dayWheel.getCurrentItem() + 1);
		// Calendar.MONTH is zero-based, hence the +1 before padding to two digits.
		String month = String.format("%02d",
				Integer.valueOf(1 + activity.calendar
						.get(Calendar.MONTH)));
		String day = String.format("%02d",
				Integer.valueOf(activity.calendar
						.get(Calendar.DATE)));
		String date = activity.currentYear + "年"
				+ month + "月"
				+ day + "日 ";
		// date already ends with a space, so datePrefix ends with two.
		activity.datePrefix = date + " ";
		activity.selectedTimeText = date
				+ String.format("%02d",
						Integer.valueOf(activity.hourWheel
								.getCurrentItem()))
				+ ":"
				+ String.format("%02d",
						Integer.valueOf(activity.minuteWheel
								.getCurrentItem()));
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
}
