package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

/**
 * When the wheels stop, rebuilds the date strings from the year, day-of-year, hour and minute
 * wheels.
 */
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
        // Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR. The wheel is 0-based, hence +1; for
        // example, item 40 in a non-leap year gives Feb 10.
        this.activity.calendar.set(1, this.activity.year);
        this.activity.calendar.set(6, this.activity.dayWheel.getCurrentItem() + 1);
        // Field 2 is MONTH, which is 0-based, so +1; Feb becomes "02".
        String month = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(2) + 1)});
        // Field 5 is DAY_OF_MONTH, zero-padded; for example, 10 stays "10".
        String day = String.format("%02d", new Object[]{Integer.valueOf(this.activity.calendar.get(5))});
        String date = new StringBuilder(String.valueOf(this.activity.year)).append("\u5e74").append(month).append("\u6708").append(day).append("\u65e5 ").toString();
        // datePrefix adds one more space after the trailing space already in date.
        this.activity.datePrefix = new StringBuilder(String.valueOf(date)).append(" ").toString();
        // The hour and minute wheel indexes are used directly as values, padded to two digits, for
        // example "08:05".
        this.activity.selectedTime = new StringBuilder(String.valueOf(date)).append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.hourWheel.getCurrentItem())})).append(":").append(String.format("%02d", new Object[]{Integer.valueOf(this.activity.minuteWheel.getCurrentItem())})).toString();
    }
}
