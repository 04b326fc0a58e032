/*
 * Puts a bitmap loaded by NetworkImageLoader into the ImageView it was requested for, as a
 * callback created with a LetterListActivity.
 */
package com.bralerio.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bralerio.util.NetworkImageLoader;

class LetterListImageLoadCallback implements NetworkImageLoader.ImageCallback {

	final LetterListActivity activity;

	LetterListImageLoadCallback(final LetterListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onImageReady(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
	}
}
