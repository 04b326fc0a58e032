/*
 * Dialog button listener that cancels the dialog when clicked and leaves the records unchanged.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

class DataChildFragment2$3 implements DialogInterface.OnClickListener {
    final RecordFragment context;

    DataChildFragment2$3(RecordFragment context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
