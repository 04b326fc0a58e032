/*
 * Handles the HTTP reply to an AddBabyActivity request. The progress dialog is dismissed on both
 * success and failure. A successful body is decrypted with CryptoUtil and passed to
 * handleResponse, and a failed request shows the network-unavailable toast.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class AddBabyRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final AddBabyActivity activity;
	
	AddBabyRequestCallback(final AddBabyActivity activity){
		this.activity = activity;
	}
	
	// progress
	@Override
	public void onLoading(long count, long current, boolean isUploading) {
	}

	// success
	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
		ProgressDialogHelper.dismissProgress(activity);
		if (response != null) {
			try {
				// Decryption or handling errors are caught and only printed, so a bad body leaves
				// the screen unchanged with the dialog already gone; an empty decrypted string is
				// ignored.
				String str = CryptoUtil.decrypt(response.result);
				if (!TextUtils.isEmpty(str)) {
					Log.d("Http", "response: D3" + str.toString());
					activity.handleResponse(str);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// start
	@Override
	public void onStart() {
	}

	// failure
	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ProgressDialogHelper.dismissProgress(activity);
	    Toast.makeText(activity, activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
	}
}
