/*
 * Closes the fragment's picture popup when tapped and does nothing else.
 */
package com.bralerio.fragment;

import android.view.View;

class BabyGroupFragment$11 implements View.OnClickListener {

    final BabyGroupFragment outerClassThis;

    BabyGroupFragment$11(BabyGroupFragment outerClassThis) {
        this.outerClassThis = outerClassThis;
    }

    @Override
    public void onClick(View v) {
        outerClassThis.picPopup.dismiss();
    }
}
