package com.bralerio.fragment;

import android.view.View;

/**
 * Click handler that only opens the fragment's add popup; all popup logic lives in showAddPopup.
 */
class MeAddListener implements View.OnClickListener {
    final MeFragment this$0;

    MeAddListener(MeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.showAddPopup();
    }
}
