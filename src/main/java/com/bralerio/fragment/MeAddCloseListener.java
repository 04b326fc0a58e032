/*
 * Close button of the Me fragment's add popup; it only dismisses addPopup and starts nothing.
 */
package com.bralerio.fragment;

import android.view.View;

class MeAddCloseListener implements View.OnClickListener {
    final MeFragment fragment;

    MeAddCloseListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.addPopup.dismiss();
    }
}
