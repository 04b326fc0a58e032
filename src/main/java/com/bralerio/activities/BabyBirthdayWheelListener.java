/*
 * Keeps PerfectBabyInfoActivity's date fields in step with its three wheels once scrolling stops.
 * The day list is refreshed for the chosen month, then the birthday and selected strings are
 * rebuilt.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelScrollListener;
import com.bralerio.wheelview.datepicker.WheelView;

class BabyBirthdayWheelListener implements OnWheelScrollListener {
    
    final PerfectBabyInfoActivity activity;

    BabyBirthdayWheelListener(PerfectBabyInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
    
    @Override
    public void onScrollingFinished(WheelView wheel) {
        // Wheel indexes start at zero, so year index 0 is 1950 and month index 2 is month 3.
        int year = activity.yearWheel.getCurrentItem() + 1950;
        int month = activity.monthWheel.getCurrentItem() + 1;
        activity.updateDays( year, month);
        // This is built after updateDays, so the day index is read as it stands after that call.
        // Parts are not zero-padded, so month index 2 and day index 4 end in -3-5.
        activity.birthday = (activity.yearWheel.getCurrentItem() + 1950) + "-"
                + (activity.monthWheel.getCurrentItem() + 1) + "-"
                + (activity.dayWheel.getCurrentItem() + 1);
        activity.selectedYear = (activity.yearWheel.getCurrentItem() + 1950) + "";
        activity.selectedMonth = (activity.monthWheel.getCurrentItem() + 1) + "";
        activity.selectedDay = (activity.dayWheel.getCurrentItem() + 1) + "";
    }
}
