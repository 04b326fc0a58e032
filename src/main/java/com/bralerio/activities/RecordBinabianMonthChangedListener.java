/*
 * Keeps the activity's valve choice in step with the wheel: the new index selects a label from
 * valveOptions and a 1-based code.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelChangedListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordBinabianMonthChangedListener implements OnWheelChangedListener {
    final RecordBinabianActivity activity;

    RecordBinabianMonthChangedListener(RecordBinabianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    	
    	this.activity.selectedValveText = this.activity.valveOptions[newValue];
        // Stored 1-based, so wheel item 0 becomes valveSelected 1.
        this.activity.valveSelected = newValue + 1;
    }
}
