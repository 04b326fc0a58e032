/*
 * Popup dismiss callback holding a BabyHomeMomentFragment; onDismiss is empty, so dismissing does
 * nothing.
 */
package com.bralerio.fragment;

import android.widget.PopupWindow;

class DismissListenerAb implements PopupWindow.OnDismissListener {

    final BabyHomeMomentFragment fragment;

    DismissListenerAb(BabyHomeMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
    }

}
