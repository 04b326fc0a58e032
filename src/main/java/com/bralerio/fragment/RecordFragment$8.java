/*
 * Click listener that only dismisses the top add popup held by the enclosing fragment.
 */
package com.bralerio.fragment;

import android.view.View;

class RecordFragment$8 implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordFragment$8(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.topAddPopup.dismiss();
    }
}
