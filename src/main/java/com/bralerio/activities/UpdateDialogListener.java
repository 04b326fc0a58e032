/*
 * Handles the confirm click on an update prompt from the login screen. It opens the update screen
 * with the download url and description as extras, then closes the dialog and finishes the login
 * activity.
 */
package com.bralerio.activities;

import android.app.Dialog;
import android.content.Intent;

import com.bralerio.appupdate.activityUpdate.UpdateActivity;
import com.bralerio.util.ComAlertDialog;

class UpdateDialogListener implements ComAlertDialog.onDialogClickListener {
	private String url;
	private String desc;
	LoginIndexActivity activity;

	UpdateDialogListener(LoginIndexActivity activity, String url, String desc) {
		this.activity = activity;
		this.url = url;
		this.desc = desc;
	}

	@Override
	public void onClick(Dialog tDialog) {
		Intent intent = new Intent(this.activity, UpdateActivity.class);
		intent.putExtra("url", this.url);
		intent.putExtra("desc", this.desc);
		this.activity.startActivity(intent);
		tDialog.dismiss();
		// Finishing after starting the update screen takes the login activity off the back stack,
		// so leaving the update screen does not return here.
		this.activity.finish();
	}
}
