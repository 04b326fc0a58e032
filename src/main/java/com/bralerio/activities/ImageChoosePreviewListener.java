/*
 * Preview handler for the photo grid. It opens the pager screen with the chosen photos, or shows a
 * short toast when nothing is chosen.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

 class ImageChoosePreviewListener implements View.OnClickListener{

	final ImageChooseActivity activity;

	ImageChoosePreviewListener(ImageChooseActivity imagechooseactivity)
	{
		activity = imagechooseactivity;
	}

	@Override
	public void onClick(View view)
	{
		List list = new ArrayList(activity.selectedImages.values());
		if(list.size() > 0)
		{
			Intent intent = new Intent(activity, LocalImagePagerActivity.class);
			intent.putExtra("image_list", (Serializable)list);
			// The result returns to ImageChooseActivity.onActivityResult under code 115, which
			// rebuilds the selection from the returned list.
			activity.startActivityForResult(intent, 115);
		} else
		{
			Toast.makeText(activity, "\u8BF7\u9009\u62E9\u56FE\u7247", Toast.LENGTH_SHORT).show();
		}
	}
}
