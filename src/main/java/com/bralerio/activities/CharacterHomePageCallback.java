/*
 * Callback for a CharacterHomePageActivity request. A successful body is decrypted and, when not
 * empty, passed to handleSetAttentionResult. It touches no progress dialog and its failure method
 * is empty, so a failed request changes nothing on the screen from here.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class CharacterHomePageCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final CharacterHomePageActivity activity;

	CharacterHomePageCallback(
			CharacterHomePageActivity characterHomePageActivity) {
		this.activity = characterHomePageActivity;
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
				// TextUtils.isEmpty treats null and "" alike, so either result skips the handler.
				// Any exception is printed and dropped.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.handleSetAttentionResult(response);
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
