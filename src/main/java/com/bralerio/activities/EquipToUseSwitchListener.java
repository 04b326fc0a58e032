/*
 * Turning the slide switch on calls the activity's submitEquip, and any exception it throws is
 * printed and dropped. Turning it off does nothing.
 */
package com.bralerio.activities;

import com.bralerio.customview.SlideSwitch;

class EquipToUseSwitchListener implements SlideSwitch.OnSlideSwitchListener {

	final EquipToUseActivity activity;

	EquipToUseSwitchListener(EquipToUseActivity equipToUseActivity) {
		this.activity = equipToUseActivity;
	}

	@Override
	public void onSwitchOn() {
		try {
			activity.submitEquip();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSwitchOff() {

	}
}
