/*
 * Launches UpdateActivity with the stored url and desc strings as extras when the dialog is
 * clicked, then dismisses the dialog and finishes the home activity.
 */
package com.bralerio.activities;

import android.app.Dialog;
import android.content.Intent;

import com.bralerio.appupdate.activityUpdate.UpdateActivity;
import com.bralerio.util.ComAlertDialog;

 class  HomeContainerActivity$3 implements ComAlertDialog.onDialogClickListener
{
	
	private String url;
	private String desc;
	HomeContainerActivity activity;

	HomeContainerActivity$3(HomeContainerActivity activity, String url, String desc) {
		this.activity = activity;
		this.url = url;
		this.desc = desc;
	}

	@Override
	public void onClick(Dialog dialog) {
		Intent intent = new Intent(activity,UpdateActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("desc", desc);
		activity.startActivity(intent);
		dialog.dismiss();
		// Finishing after startActivity leaves UpdateActivity in front, with no way back to the
		// home screen.
		activity.finish();
	}
}
