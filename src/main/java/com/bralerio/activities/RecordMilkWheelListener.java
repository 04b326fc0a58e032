/*
 * Rebuilds RecordMilkActivity's date prefix and selected time from its day, hour and minute wheels
 * each time a scroll finishes. It works through the calendar the activity owns.
 */
package com.bralerio.activities;

import java.util.Calendar;

import android.util.Log;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordMilkWheelListener implements OnWheelScrollListener {

	final RecordMilkActivity activity;

	RecordMilkWheelListener(RecordMilkActivity activity) {
		this.activity = activity;

	}

	// Rebuilds the date and time texts from the day, hour and minute wheels
	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.calendar.set(Calendar.YEAR,
				activity.currentYear);
		// Wheel items are zero-based while DAY_OF_YEAR starts at 1, hence the +1. In a leap year
		// item 59 is month index 1, date 29.
		activity.calendar.set(Calendar.DAY_OF_YEAR, activity.dayWheel
				.getCurrentItem() + 1);
		String month = String.format("%02d",
				1 + activity.calendar.get(Calendar.MONTH));
		String day = String.format("%02d",
				activity.calendar.get(Calendar.DATE));
		String date = activity.currentYear + "年" + month + "月" + day + "日 ";
		Log.d("AAA", "date = " + date);
		activity.datePrefix = date + " ";
		// Hour and minute item indexes are printed as the values themselves, so items 7 and 5 give
		// "07:05"; both wheels must start at 0.
		activity.selectedTime = date
				+ String.format("%02d", activity.hourWheel.getCurrentItem())
				+ ":"
				+ String
						.format("%02d", activity.minuteWheel.getCurrentItem());
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}
}
