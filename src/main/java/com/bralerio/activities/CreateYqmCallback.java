/*
 * Callback for a CreatYqmActivity request. A successful response is decrypted and, when non-empty,
 * passed to handleVcodeResult. No progress dialog is touched and onFailure is empty, so a failed
 * request has no visible effect here.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class CreateYqmCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final CreatYqmActivity activity;

	CreateYqmCallback(CreatYqmActivity creatYqmActivity) {
		this.activity = creatYqmActivity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long count, long current, boolean progressUpdated) {
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		if (responseInfo != null) {
			try {
				// Decryption or handler exceptions are caught, printed and otherwise ignored.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.handleVcodeResult(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
	}
}
