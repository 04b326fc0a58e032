/*
 * Receives the EquipSortActivity list request over xUtils: the decrypted body, when not empty,
 * goes to parseSubClasses. Success and failure both dismiss the progress dialog first. Failure
 * does nothing else, showing no message.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class EquipSortCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final EquipSortActivity activity;

	EquipSortCallback(EquipSortActivity equipSortActivity) {
		this.activity = equipSortActivity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long count, long current, boolean progressUpdated) {
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		ProgressDialogHelper.dismissProgress(activity);
		if (responseInfo != null) {
			try {
				// Null or empty plain text skips parseSubClasses, and any exception from
				// decrypting or parsing is printed and swallowed.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.parseSubClasses(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ProgressDialogHelper.dismissProgress(activity);
	}
}
