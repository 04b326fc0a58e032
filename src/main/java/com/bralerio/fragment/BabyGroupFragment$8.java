/*
 * Starts the fragment's photo capture through takePhoto and then dismisses the picture popup, in
 * that order, when tapped.
 */
package com.bralerio.fragment;

import android.view.View;

class BabyGroupFragment$8 implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$8(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        outerClassThis.takePhoto();
        outerClassThis.picPopup.dismiss();
    }
}
