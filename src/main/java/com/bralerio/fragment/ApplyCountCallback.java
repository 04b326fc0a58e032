/*
 * Receives the reply to MailGuanzuFragment.loadApplyCount, decrypts the body with CryptoUtil and
 * passes any non-empty text to handleApplyCountResponse. Failure, progress and start events do
 * nothing.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class ApplyCountCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final MailGuanzuFragment fragment;

	ApplyCountCallback(MailGuanzuFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
		if (info != null) {
			try {
				String decryptedMsg = CryptoUtil.decrypt(info.result);
				if (!TextUtils.isEmpty(decryptedMsg)) {
					Log.d("Http", "response: D3" + decryptedMsg.toString());
					fragment.handleApplyCountResponse(decryptedMsg);
				}
			} catch (Exception e) {
				// Any exception from decrypting or from the handler is only printed, so the badge
				// keeps whatever it showed before.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
	}
}
