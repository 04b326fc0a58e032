/*
 * Dialog button listener that passes the fragment's imageUrl to saveImage; when imageUrl is null,
 * the click does nothing.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

class ImageDetailFragment$3 implements DialogInterface.OnClickListener {

    final ImageDetailFragment outerClassThis;

    ImageDetailFragment$3(ImageDetailFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outerClassThis.imageUrl != null) {
            outerClassThis.saveImage(outerClassThis.imageUrl);
        }
    }
}
