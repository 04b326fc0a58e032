/*
 * Confirm handler for the update dialog. It opens UpdateActivity with the download url and
 * description as extras, dismisses the dialog and finishes the home activity.
 */
package com.bralerio.activities;

import android.app.Dialog;
import android.content.Intent;

import com.bralerio.appupdate.activityUpdate.UpdateActivity;
import com.bralerio.util.ComAlertDialog;

 class  UpdateConfirmListener implements ComAlertDialog.onDialogClickListener {
    final HomeContainerActivity activity;
    private final String url;
    private final String desc;

    /**
     * s is the url and s1 the description, in the order showUpdateDialog passes them.
     */
    UpdateConfirmListener(HomeContainerActivity homecontaineractivity, String s, String s1)
    {
    	activity = homecontaineractivity;
    	url =s;
    	desc = s1;
    }

   
	@Override
	public void onClick(Dialog dialog) {
		Intent intent = new Intent(activity,UpdateActivity.class);
		intent.putExtra("url", this.url);
		intent.putExtra("desc", this.desc);
		activity.startActivity(intent);
		dialog.dismiss();
		activity.finish();
		
	}
}
