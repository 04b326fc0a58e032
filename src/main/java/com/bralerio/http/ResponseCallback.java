/*
 * xUtils callback that decrypts the body of a successful POST and passes the plaintext, with the
 * caller's Message, to HttpHelper.handleResponse.
 */
package com.bralerio.http;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.bralerio.util.CryptoUtil;

class ResponseCallback extends RequestCallBack<String> {

	final HttpHelper helper;

	private final Message message;

	ResponseCallback(HttpHelper helper, Message message) {
		this.helper = helper;
		this.message = message;
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onLoading(long count, long current, boolean download) {
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		if (response != null) {
			try {
				String content = CryptoUtil.decrypt(response.result);

				// Empty decrypted text is skipped, so the Message is never sent.
				if (!TextUtils.isEmpty(content)) {
					Log.d("Http","response: D3" + content.toString());
					helper.handleResponse(content, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

	/**
	 * Failures are ignored here, so a failed request produces neither a Message nor a toast.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		
	}
}
