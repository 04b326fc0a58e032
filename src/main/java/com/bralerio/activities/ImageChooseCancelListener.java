/*
 * Cancel handler for the photo grid; it finishes the screen and then empties the map of selected
 * photos.
 */
package com.bralerio.activities;

import android.view.View;

 class ImageChooseCancelListener implements View.OnClickListener{

	final ImageChooseActivity activity;

	ImageChooseCancelListener(ImageChooseActivity imagechooseactivity)
	{
		activity = imagechooseactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
		activity.selectedImages.clear();
	}
}
