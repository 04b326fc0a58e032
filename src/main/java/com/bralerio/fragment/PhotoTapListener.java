package com.bralerio.fragment;

import android.view.View;

import com.bralerio.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.d {
    final ImageDetailFragment fragment;
    PhotoTapListener(ImageDetailFragment ref) {
        this.fragment = ref;
    }

    @Override
    public void a(View view, float v, float v1) {
        fragment.getActivity().finish();
    }
}
