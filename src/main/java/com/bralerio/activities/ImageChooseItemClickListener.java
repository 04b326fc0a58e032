/*
 * Binds an ImageChooseActivity to an item-click listener whose handler takes no action, so taps on
 * items change nothing here.
 */
package com.bralerio.activities;

import android.view.View;
import android.widget.AdapterView;

class ImageChooseItemClickListener implements AdapterView.OnItemClickListener{

	final ImageChooseActivity activity;
	
	ImageChooseItemClickListener(final ImageChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
