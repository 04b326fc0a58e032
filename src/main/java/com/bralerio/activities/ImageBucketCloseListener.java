package com.bralerio.activities;

import android.view.View;

/**
 * Click listener for the album screen's action view; it closes the screen by finishing the
 * activity it was built with.
 */
class ImageBucketCloseListener implements View.OnClickListener {

	final ImageBucketChooseActivity activity;

	ImageBucketCloseListener(ImageBucketChooseActivity imagebucketchooseactivity)
	{
		activity = imagebucketchooseactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
