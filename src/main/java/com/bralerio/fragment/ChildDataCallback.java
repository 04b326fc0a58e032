/*
 * Handles the reply to a RecordFragment summary request by decrypting it and passing non-empty
 * text to handleSummaryResponse. On failure, and on any non-null success response, it dismisses
 * the progress dialog and posts message 2001 to the fragment's handler.
 */
package com.bralerio.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class ChildDataCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final RecordFragment fragment;
	
	ChildDataCallback(RecordFragment ref) {
		this.fragment = ref;
	}

	@Override
	public void onLoading(long arg0, long arg1, boolean arg2) {}

	@Override
	public void onStart() {}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> r) {
		ProgressDialogHelper.dismissProgress(fragment.getActivity());
		if (r != null) {
			try {
				String decry = CryptoUtil.decrypt(r.result);
				if (!TextUtils.isEmpty(decry)) {
					Log.d("Http", "response: D3" + decry.toString());
					fragment.handleSummaryResponse(decry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This sits after the try block, so message 2001 is still sent when decryption or
			// handleSummaryResponse throws.
			Message message = this.fragment.handler.obtainMessage(2001);
			this.fragment.handler.sendMessage(message);
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
		ProgressDialogHelper.dismissProgress(fragment.getActivity());
		Message message = this.fragment.handler.obtainMessage(2001);
		this.fragment.handler.sendMessage(message);
	}

}
