/*
 * When the day wheel stops, composes RecordFoodActivity's selectedTimeText from the selected
 * day-of-year and the hour and minute wheels. The calendar, set to the activity's year, resolves
 * the wheel item to a month and day, which are zero-padded into a date string followed by HH:mm.
 * Unlike the other record screens, no datePrefix is written here.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

class RecordFoodScrollListener implements OnWheelScrollListener {
    final RecordFoodActivity activity;

    RecordFoodScrollListener(RecordFoodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The 0-based wheel plus one; item 364
        // in a non-leap year gives Dec 31.
        this.activity.calendar.set(Calendar.YEAR, this.activity.year);
        this.activity.calendar.set(Calendar.DAY_OF_YEAR, this.activity.dayWheel.getCurrentItem() + 1);
        // MONTH is 0-based, so December's 11 becomes "12".
        String month = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.MONTH) + 1)});
        String day = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.DAY_OF_MONTH))});
        String date = new StringBuilder(String.valueOf(this.activity.year)).append("\u5e74").append(month).append("\u6708").append(day).append("\u65e5 ").toString();
        // Hour item 12 and minute item 45 append "12:45" directly after the date's trailing space.
        this.activity.selectedTimeText = new StringBuilder(String.valueOf(date)).append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.hourWheel.getCurrentItem())})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.minuteWheel.getCurrentItem())})).toString();
    }
}
