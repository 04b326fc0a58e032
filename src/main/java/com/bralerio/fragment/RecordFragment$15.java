/*
 * Click listener that starts the camera through the enclosing fragment, then closes that
 * fragment's moment picture popup.
 */
package com.bralerio.fragment;

import android.view.View;

class RecordFragment$15 implements View.OnClickListener {
    final RecordFragment2 this$0;

    RecordFragment$15(RecordFragment2 this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.this$0.openCamera();
        this.this$0.momentPicPopup.dismiss();
    }
}
