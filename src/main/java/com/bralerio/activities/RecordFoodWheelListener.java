/*
 * Keeps the activity's chosen food variety in step with a wheel. On each change it stores the new
 * index and the varieties entry at that index, so both fields always describe the same item.
 */
package com.bralerio.activities;

import com.bralerio.wheelview.datepicker.OnWheelChangedListener;
import com.bralerio.wheelview.datepicker.WheelView;

class RecordFoodWheelListener implements OnWheelChangedListener {
	final RecordFoodActivity activity;

	RecordFoodWheelListener(RecordFoodActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is used directly as an array index, so the wheel must have no more items than
		// varieties has entries.
		activity.varietyName = activity.varieties[newValue];
		activity.varietyIndex = newValue;
	}
}
