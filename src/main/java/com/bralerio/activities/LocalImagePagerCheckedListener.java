/*
 * Copies the checkbox state onto the image at LocalImagePagerActivity's currentPosition and
 * refreshes the count label from countSelected. It also fires when the page-change listener calls
 * setChecked with a different state.
 */
package com.bralerio.activities;

import android.widget.CompoundButton;

class LocalImagePagerCheckedListener implements CompoundButton.OnCheckedChangeListener{

	final LocalImagePagerActivity activity;
	
	LocalImagePagerCheckedListener(LocalImagePagerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		activity.imageList.get(activity.currentPosition).selected = arg1;
		activity.countView.setText(activity.countSelected() + "");
	}

}
