/*
 * Handles the reply to MailFensiFragment's message-count request by decrypting it with CryptoUtil
 * and passing non-empty text to parseMessageCount. Exceptions are printed and dropped, and
 * failures, null responses, start and progress events leave the fragment untouched.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class MessageCountCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final MailFensiFragment fragment;
	
	MessageCountCallback(MailFensiFragment ref) {
		this.fragment = ref;
	}

	@Override
	public void onLoading(long arg0, long arg1, boolean arg2) {}

	@Override
	public void onStart() {}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> r) {
		if (r != null) {
			try {
				String decry = CryptoUtil.decrypt(r.result);
				if (!TextUtils.isEmpty(decry)) {
					Log.d("Http", "response: D3" + decry.toString());
					this.fragment.parseMessageCount(decry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {}

}
