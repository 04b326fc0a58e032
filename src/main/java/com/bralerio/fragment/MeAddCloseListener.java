package com.bralerio.fragment;

import android.view.View;

/**
 * Close button handler for the add popup; it does nothing but dismiss it.
 */
class MeAddCloseListener implements View.OnClickListener {
    final MeFragment this$0;

    MeAddCloseListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.addPopup.dismiss();
    }
}
