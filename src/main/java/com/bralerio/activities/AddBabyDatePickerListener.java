/*
 * Keeps an AddBabyActivity's birthday in step with its year, month and day wheels. When scrolling
 * stops, it recomputes the valid days and rebuilds the date string and the three text fields from
 * the wheel positions.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class AddBabyDatePickerListener implements OnWheelScrollListener{
	
	final AddBabyActivity activity;
	
	AddBabyDatePickerListener(final AddBabyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Wheel indices are zero-based offsets: year index n maps to 1950 + n and month index m to
		// m + 1, so month index 1 is passed as 2.
		int year = activity.yearWheel.getCurrentItem() + 1950;
		int month = activity.monthWheel.getCurrentItem() + 1;
		activity.updateDays(year, month);
		// The day index is read after updateDays, and no part is zero-padded, so month index 1 and
		// day index 4 end the string in -2-5.
		activity.birthday = (activity.yearWheel.getCurrentItem() + 1950) + "-"
				+ (activity.monthWheel.getCurrentItem() + 1) + "-"
				+ (activity.dayWheel.getCurrentItem() + 1);
		activity.yearText = (activity.yearWheel.getCurrentItem() + 1950) + "";
		activity.monthText = (activity.monthWheel.getCurrentItem() + 1) + "";
		activity.dayText = (activity.dayWheel.getCurrentItem() + 1) + "";
	}
}
