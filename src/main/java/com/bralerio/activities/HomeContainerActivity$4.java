/*
 * Dialog click listener that only dismisses the dialog it was clicked in.
 */
package com.bralerio.activities;

import android.app.Dialog;

import com.bralerio.util.ComAlertDialog;

 class  HomeContainerActivity$4 implements ComAlertDialog.onDialogClickListener{

	@Override
	public void onClick(Dialog dialog) {
		dialog.dismiss();
	}
}
