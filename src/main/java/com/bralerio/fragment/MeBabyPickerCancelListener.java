package com.bralerio.fragment;

import android.view.View;

/**
 * Cancel handler for the baby picker popup.
 */
class MeBabyPickerCancelListener implements View.OnClickListener {
    final MeFragment this$0;

    MeBabyPickerCancelListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.babyPopup.dismiss();
    }
}
