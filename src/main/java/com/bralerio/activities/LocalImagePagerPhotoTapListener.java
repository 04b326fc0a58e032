/*
 * Photo-tap listener holding a LocalImagePagerActivity.ImagePagerAdapter; taps on a photo take no
 * action.
 */
package com.bralerio.activities;

import android.view.View;

import com.bralerio.photoview.PhotoViewAttacher;

class LocalImagePagerPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener{
	
	final LocalImagePagerActivity.ImagePagerAdapter tapListener;
	
	LocalImagePagerPhotoTapListener(LocalImagePagerActivity.ImagePagerAdapter tapListener){
		this.tapListener = tapListener;
	}
	
	@Override
	public void onPhotoTap(View arg0, float arg1, float arg2) {
	}
	
}
