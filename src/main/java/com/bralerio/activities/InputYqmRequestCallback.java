/*
 * Handles the reply to an InputYqmActivity request. It decrypts a successful body with CryptoUtil
 * and hands non-empty text to handleResponse; start, progress and failure do nothing.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class InputYqmRequestCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final InputYqmActivity activity;
	
	 InputYqmRequestCallback(final InputYqmActivity activity){
		this.activity = activity;
	}
	
	// progress
	@Override
	public void onLoading(long count, long current, boolean isUploading) {
	}

	// success
	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
		// Null responses and empty decrypted text are skipped, and any exception from decryption
		// or handleResponse is only printed, so the screen gets no feedback.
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
	}
}
