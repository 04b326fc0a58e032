/*
 * Click listener that passes the tap to the enclosing fragment, which shows its top add popup.
 */
package com.bralerio.fragment;

import android.view.View;

class RecordFragment$4 implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordFragment$4(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.showTopAddPopup();
    }
}
