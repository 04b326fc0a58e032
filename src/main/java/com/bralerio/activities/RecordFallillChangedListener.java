/*
 * Sets the activity's selectedDay to the dayLabels entry at the wheel's new index; for example,
 * index 0 picks the first label, with no 1-based code kept.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelChangedListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordFallillChangedListener implements OnWheelChangedListener {
    final RecordFallillActivity activity;

    RecordFallillChangedListener(RecordFallillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.activity.selectedDay = this.activity.dayLabels[newValue];
    }
}
