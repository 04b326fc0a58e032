/*
 * Opens ImageChooseActivity for the tapped image bucket of an ImageBucketChooseActivity, then
 * closes the bucket list.
 */
package com.bralerio.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class ImageBucketItemClickListener implements AdapterView.OnItemClickListener {

	final ImageBucketChooseActivity activity;
	
	 ImageBucketItemClickListener(final ImageBucketChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(activity, ImageChooseActivity.class);
		// The clicked position indexes buckets directly, and the image list is cast to
		// Serializable, so its runtime type must implement it or the cast throws
		// ClassCastException.
		intent.putExtra("image_list", (Serializable) activity.buckets.get(arg2).images);
		intent.putExtra("buck_name", activity.buckets.get(arg2).bucketName);
		intent.putExtra("can_add_image_size", activity.maxImageSize);
		activity.startActivity(intent);
		// Finishing here removes the bucket screen, so backing out of the chooser does not return
		// to it.
		activity.finish();
	}
	
}
