package com.bralerio.http;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.c.c;
import com.a.a.d.a.d;
import com.a.a.d.e;
import com.bralerio.util.CryptoUtil;

/**
 * Decrypts the response body and passes it to HttpHelper; errors and progress are ignored.
 */
class ResponseCallback extends d<String> {

	final HttpHelper helper;

	private final Message message;

	ResponseCallback(HttpHelper helper, Message message) {
		this.helper = helper;
		this.message = message;
	}

	@Override
	public void a() {
		
	}

	@Override
	public void a(long count, long current, boolean download) {
	}

	/**
	 * Null responses, decrypt failures and empty bodies end quietly, so the message is never sent.
	 */
	@Override
	public void a(e<String> response) {
		if (response != null) {
			try {
				String content = CryptoUtil.decrypt(response.a);

				if (!TextUtils.isEmpty(content)) {
					Log.d("Http","response: D3" + content.toString());
					helper.handleResponse(content, message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}

	@Override
	public void a(c error, String msg) {
		
	}
}
