/*
 * Cancel button of the Me fragment's baby picker popup; it dismisses babyPopup without choosing a
 * baby or starting anything.
 */
package com.bralerio.fragment;

import android.view.View;

class MeBabyPickerCancelListener implements View.OnClickListener {
    final MeFragment fragment;

    MeBabyPickerCancelListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.fragment.babyPopup.dismiss();
    }
}
