/*
 * Closes whatever dialog it is attached to as soon as that dialog's button is clicked.
 */
package com.bralerio.activities;

import android.app.Dialog;

import com.bralerio.util.ComAlertDialog;

class DismissDialogListener implements ComAlertDialog.onDialogClickListener {

	@Override
	public void onClick(Dialog tDialog) {
		tDialog.dismiss();
	}

}
