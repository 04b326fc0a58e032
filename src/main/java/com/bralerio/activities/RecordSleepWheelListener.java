/*
 * Rebuilds RecordSleepActivity's date prefix and selected time from its wheels when scrolling
 * stops. It uses the activity's year field and shared calendar.
 */
package com.bralerio.activities;

import java.util.Calendar;

import android.util.Log;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordSleepWheelListener implements OnWheelScrollListener {
	final RecordSleepActivity activity;

	RecordSleepWheelListener(RecordSleepActivity activity) {
		this.activity = activity;
	}

	// Rebuilds the date and time texts from the day, hour and minute wheels
	@Override
	public void onScrollingFinished(WheelView wheel) {
		activity.calendar.set(Calendar.YEAR,
				activity.year);
		// The year is set first so the day index counts within activity.year. Item 0 maps to day
		// 1, month index 0 and date 1, printed "01" and "01".
		activity.calendar.set(Calendar.DAY_OF_YEAR,
				activity.dayWheel.getCurrentItem() + 1);
		String month = String.format("%02d",
				1 + activity.calendar.get(Calendar.MONTH));
		String day = String.format("%02d",
				activity.calendar.get(Calendar.DATE));
		String date = activity.year + "年" + month + "月" + day + "日 ";
		Log.d("AAA", "date = " + date);
		// date already ends with a space, so datePrefix ends with two.
		activity.datePrefix = date + " ";
		// Wheel indexes are printed as the hour and minute, so hour item 23 and minute item 0 give
		// "23:00".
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
