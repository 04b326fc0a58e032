/*
 * Dismiss callback for BabyMomentFragment's comment popup; onDismiss is empty, so closing the
 * popup leaves fragment state unchanged.
 */
package com.bralerio.fragment;

import android.widget.PopupWindow;

class DismissListenerAj implements PopupWindow.OnDismissListener {

    final BabyMomentFragment fragment;

    DismissListenerAj(BabyMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
    }

}
