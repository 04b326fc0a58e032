/*
 * Dialog button listener whose click handler is empty, so choosing this button performs no action
 * of its own.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

class ImageDetailFragment$4 implements DialogInterface.OnClickListener {

    final ImageDetailFragment outerClassThis;

    ImageDetailFragment$4(ImageDetailFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
