/*
 * Opens the Me fragment's add popup by delegating to showAddPopup; each popup entry has its own
 * handler.
 */
package com.bralerio.fragment;

import android.view.View;

class MeAddListener implements View.OnClickListener {
    final MeFragment fragment;

    MeAddListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.showAddPopup();
    }
}
