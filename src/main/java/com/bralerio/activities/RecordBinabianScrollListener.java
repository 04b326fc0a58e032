/*
 * When the day wheel stops, builds display text from the day, hour and minute wheels. The selected
 * day-of-year is resolved in the activity's year. datePrefix gets that date plus a space, and
 * selectedTime gets the date followed by HH:mm.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

import java.util.Calendar;

class RecordBinabianScrollListener implements OnWheelScrollListener {
    final RecordBinabianActivity activity;

    RecordBinabianScrollListener(RecordBinabianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The wheel is 0-based, hence +1; for example, item 40 in a non-leap year gives Feb 10.
        this.activity.calendar.set(Calendar.YEAR, this.activity.year);
        // Because YEAR is set, the same wheel item maps to different dates in leap and non-leap
        // years: item 59 is Feb 29 in a leap year but Mar 1 otherwise.
        this.activity.calendar.set(Calendar.DAY_OF_YEAR, this.activity.dayWheel.getCurrentItem() + 1);
        // MONTH is 0-based, so +1; Feb becomes "02".
        String month = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.MONTH) + 1)});
        // DAY_OF_MONTH is zero-padded; for example, 10 stays "10".
        String day = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(Calendar.DAY_OF_MONTH))});
        // Year, month and day are joined with fixed separator characters, and the string ends with
        // a space after the day marker.
        String date = new StringBuilder(String.valueOf(this.activity.year)).append("\u5e74").append(month).append("\u6708").append(day).append("\u65e5 ").toString();
        this.activity.datePrefix = new StringBuilder(String.valueOf(date)).append(" ").toString();
        // Hour and minute wheel indices are used directly as values; for example, hour item 7 and
        // minute item 5 append "07:05".
        this.activity.selectedTime = new StringBuilder(String.valueOf(date)).append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.hourWheel.getCurrentItem())})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.minuteWheel.getCurrentItem())})).toString();
    }
}
