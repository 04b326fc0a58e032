package com.bralerio.activities;

import android.view.View;

class ImageBucketChooseActivity$2 implements View.OnClickListener {

	final ImageBucketChooseActivity activity;

	ImageBucketChooseActivity$2(ImageBucketChooseActivity imagebucketchooseactivity)
	{
		activity = imagebucketchooseactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
