package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/**
 * No progress dialog is dismissed here, and failures are ignored.
 */
class CharacterHomePageCallback extends com.a.a.d.a.d<String> {

	final CharacterHomePageActivity activity;

	CharacterHomePageCallback(
			CharacterHomePageActivity characterHomePageActivity) {
		this.activity = characterHomePageActivity;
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
				// Exceptions from decrypt or the handler are only printed.
				String response = CryptoUtil.decrypt(responseInfo.a);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					// Called only when the decrypted response is non-empty.
					activity.handleSetAttentionResult(response);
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
