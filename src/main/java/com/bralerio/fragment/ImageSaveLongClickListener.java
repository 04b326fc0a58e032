/*
 * Opens ImageDetailFragment's save dialog on a long press; returning false reports the long click
 * as not consumed.
 */
package com.bralerio.fragment;

import android.view.View;

class ImageSaveLongClickListener implements View.OnLongClickListener {
    final ImageDetailFragment fragment;
    ImageSaveLongClickListener(ImageDetailFragment ref) {
        this.fragment = ref;
    }

    @Override
    public boolean onLongClick(View view) {
        String[] ext = {"保存到手机"};
        fragment.showSaveDialog();
        return false;
    }

}
