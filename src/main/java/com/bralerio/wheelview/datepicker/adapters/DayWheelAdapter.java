/*
 * Lists the days of one year as month-and-day labels, 365 or 366 items. A single Calendar is
 * reused, and each call sets the year on it, and the day for a label, before reading.
 */
package com.bralerio.wheelview.datepicker.adapters;

import android.content.Context;

import java.util.Calendar;

/** One item per day of the year; item 0 is 1 January. */
public class DayWheelAdapter implements WheelViewAdapter {
	private final int year;
	private final Calendar calendar = Calendar.getInstance();

	public DayWheelAdapter(Context context, int year) {
		this.year = year;
	}

	@Override
	public int getItemsCount() {
		// The day count depends only on the year set here.
		calendar.set(Calendar.YEAR, year);
		return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	@Override
	public CharSequence getItemText(int index) {
		calendar.set(Calendar.YEAR, year);
		// Day of year index+1 resolves to a month and date: index 59 is 1 March in a common year
		// and 29 February in a leap year.
		calendar.set(Calendar.DAY_OF_YEAR, index + 1);
		return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日";
	}
}
