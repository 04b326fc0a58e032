/*
 * When the day wheel stops, turns the selected day-of-year and the hour and minute wheels into
 * display text on RecordDrinkWaterActivity. The calendar, set to the activity's year, supplies the
 * month and day of month, which are zero-padded into the date. datePrefix gets the date plus a
 * space, and selectedTime gets the date followed by HH:mm.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

class RecordDrinkWaterScrollListener implements OnWheelScrollListener {
    final RecordDrinkWaterActivity activity;

    RecordDrinkWaterScrollListener(RecordDrinkWaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // With the 0-based wheel, item 59 in a leap year gives Feb 29.
        this.activity.calendar.set(Calendar.YEAR, this.activity.year);
        this.activity.calendar.set(Calendar.DAY_OF_YEAR, this.activity.dayWheel.getCurrentItem() + 1);
        // MONTH is 0-based, hence the +1, while DAY_OF_MONTH is already 1-based.
        String month = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.MONTH) + 1)});
        String day = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.DAY_OF_MONTH))});
        String date = new StringBuilder(String.valueOf(this.activity.year)).append("\u5e74").append(month).append("\u6708").append(day).append("\u65e5 ").toString();
        // The date already ends with a space after the day marker, so datePrefix ends with two
        // spaces.
        this.activity.datePrefix = new StringBuilder(String.valueOf(date)).append(" ").toString();
        // Hour item 8 and minute item 0 append "08:00".
        this.activity.selectedTime = new StringBuilder(String.valueOf(date)).append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.hourWheel.getCurrentItem())})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.minuteWheel.getCurrentItem())})).toString();
    }
}
