/*
 * Dialog button listener that takes no action when clicked.
 */
package com.bralerio.fragment;

import android.content.DialogInterface;

class DataChildFragment$2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
