package com.bralerio.activities;

import android.view.View;

 class ImageChooseActivity$6 implements View.OnClickListener{

	final ImageChooseActivity activity;

	ImageChooseActivity$6(ImageChooseActivity imagechooseactivity)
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
