/*
 * Done handler for the photo grid. It opens the publish screen with the chosen photos, then clears
 * every selected flag and the selection map and closes the grid.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;

import com.bralerio.photopicker.PhotoItem;

import java.util.ArrayList;

 class ImageChooseDoneListener implements View.OnClickListener{

	final ImageChooseActivity activity;

	ImageChooseDoneListener(ImageChooseActivity imagechooseactivity)
	{
		activity = imagechooseactivity;
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(activity, PublishActivity.class);
		// The map's values are copied into an ArrayList for the extra, so their order follows
		// HashMap iteration, not the order of picking.
		intent.putExtra("image_list", new ArrayList(activity.selectedImages.values()));
		activity.startActivity(intent);
		for(int i = 0; i != activity.images.size(); i++)
		{
			PhotoItem photoitem = activity.images.get(i);
			photoitem.selected = false;
		}

		activity.selectedImages.clear();
		activity.finish();
	}
}
