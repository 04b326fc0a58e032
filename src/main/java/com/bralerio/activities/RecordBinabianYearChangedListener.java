/*
 * Records the trait choice when the wheel moves: the new index picks a label from traitOptions and
 * a 1-based number.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelChangedListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordBinabianYearChangedListener implements OnWheelChangedListener {
    final RecordBinabianActivity activity;

    RecordBinabianYearChangedListener(RecordBinabianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        this.activity.selectedTraitText = this.activity.traitOptions[newValue];
        // Item 2 therefore gives traitsSelected 3.
        this.activity.traitsSelected = newValue + 1;
    }
}
