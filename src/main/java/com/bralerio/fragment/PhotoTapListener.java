/*
 * Finishes the hosting activity when the user taps inside the zoomable photo, so a single tap
 * closes the full-screen view.
 */
package com.bralerio.fragment;

import android.view.View;

import com.bralerio.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final ImageDetailFragment fragment;
    PhotoTapListener(ImageDetailFragment ref) {
        this.fragment = ref;
    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        fragment.getActivity().finish();
    }
}
