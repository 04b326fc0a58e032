/*
 * Dialog button listener that cancels the dialog it belongs to when clicked.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

class DataChildFragment$3 implements DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
