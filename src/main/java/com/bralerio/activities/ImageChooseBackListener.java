/*
 * Back handler for the photo grid. In all-images mode it opens the album chooser in a new task
 * before closing; otherwise it just finishes the grid.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;

class ImageChooseBackListener implements View.OnClickListener{

	final ImageChooseActivity activity;

	ImageChooseBackListener(
			ImageChooseActivity imagechooseactivity) {
		super();
		activity = imagechooseactivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.isAllMode) {
			Intent intent = new Intent(activity,
					ImageBucketChooseActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
		activity.finish();
	}
	
}
