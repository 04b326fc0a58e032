package com.bralerio.fragment;

import android.view.View;

/**
 * Cancel handler for the moment popup.
 */
class RecordFragment$18 implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordFragment$18(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.momentPicPopup.dismiss();
    }
}
