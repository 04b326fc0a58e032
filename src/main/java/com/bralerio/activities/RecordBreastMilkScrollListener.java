/*
 * When the day wheel stops scrolling, builds display text for RecordBreastMilkActivity from the
 * day, hour and minute wheels. The chosen day-of-year is resolved through the activity's calendar
 * in its year, and month and day are zero-padded into a date string. datePrefix gets that date
 * plus a space, and pickedTime gets the date followed by HH:mm.
 */
package com.bralerio.activities;

import android.util.Log;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

class RecordBreastMilkScrollListener implements OnWheelScrollListener {
    final RecordBreastMilkActivity activity;

    RecordBreastMilkScrollListener(RecordBreastMilkActivity recordBreastMilkActivity) {
        this.activity = recordBreastMilkActivity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The 0-based wheel is shifted by one; item 0 is Jan 1.
        this.activity.calendar.set(Calendar.YEAR, this.activity.year);
        this.activity.calendar.set(Calendar.DAY_OF_YEAR, this.activity.dayWheel.getCurrentItem() + 1);
        // MONTH is 0-based, so March, value 2, is written as "03".
        String month = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.MONTH) + 1)});
        String day = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.DAY_OF_MONTH))});
        String date = new StringBuilder(String.valueOf(this.activity.year)).append("\u5e74").append(month).append("\u6708").append(day).append("\u65e5 ").toString();
        Log.d("AAA", "date = " + date);
        this.activity.datePrefix = new StringBuilder(String.valueOf(date)).append(" ").toString();
        // Hour item 14 and minute item 30 produce "14:30" after the date.
        this.activity.pickedTime = new StringBuilder(String.valueOf(date)).append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.hourWheel.getCurrentItem())})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.minuteWheel.getCurrentItem())})).toString();
    }
}
