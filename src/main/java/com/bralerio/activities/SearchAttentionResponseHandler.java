/*
 * Handles the reply to a search from SearchAttentionActivity. Only the success callback does
 * anything: it decrypts the body with CryptoUtil and passes non-empty text to
 * handleSearchResponse.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class SearchAttentionResponseHandler extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final SearchAttentionActivity activity;

	SearchAttentionResponseHandler(SearchAttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

	}

	@Override
	public void onLoading(long total, long current,
			boolean isUploading) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
		if (response != null) {
			try {
				// Exceptions from decryption or from handleSearchResponse are caught and printed,
				// not rethrown.
				String str = CryptoUtil.decrypt(response.result);
				// TextUtils.isEmpty covers null as well as "", so the activity never receives an
				// empty body.
				if (!TextUtils.isEmpty(str)) {
					Log.d("Http", "response: D3" + str.toString());
					this.activity.handleSearchResponse(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
