package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/**
 * Callback for the vcode request; the error callback is empty.
 */
class CreateYqmCallback extends com.a.a.d.a.d<String> {

	final CreatYqmActivity activity;

	CreateYqmCallback(CreatYqmActivity creatYqmActivity) {
		this.activity = creatYqmActivity;
	}

	@Override
	public void a() {

	}

	@Override
	public void a(long count, long current, boolean progressUpdated) {
	}

	@Override
	public void a(com.a.a.d.e<String> responseInfo) {
		if (responseInfo != null) {
			try {
				// Decrypt or handler exceptions are only printed.
				String response = CryptoUtil.decrypt(responseInfo.a);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					// Skipped silently when the decrypted response is empty.
					activity.handleVcodeResult(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void a(com.a.a.c.c error, String msg) {
	}
}
