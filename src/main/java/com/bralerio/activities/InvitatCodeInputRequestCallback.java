/*
 * Handles the reply to an InvitatCodeInputActivity request. A successful body is decrypted with
 * CryptoUtil and non-empty text goes to handleResponse. A failed request shows the
 * network-unavailable toast, and no progress dialog is touched in either case.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;

class InvitatCodeInputRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final InvitatCodeInputActivity activity;
	
	 InvitatCodeInputRequestCallback(final InvitatCodeInputActivity activity){
		this.activity = activity;
	}
	
	// progress
	@Override
	public void onLoading(long count, long current, boolean isUploading) {
	}

	// success
	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
		// Null responses and empty decrypted text are skipped, and exceptions are caught and
		// printed, so only a transport failure gives the user feedback.
		if (response != null) {
			try {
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
		Toast.makeText(activity, activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
	}
}
