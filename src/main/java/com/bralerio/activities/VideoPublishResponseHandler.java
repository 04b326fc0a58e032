/*
 * AsyncHttpResponseHandler for a VideoPublishActivity upload. It decodes a status-200 body as
 * UTF-8, decrypts it, and passes non-empty text to onUploadResult. Failures dismiss the progress
 * dialog and show a short net_not_ailable toast.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Handles the upload response on an HTTP handler.
 */
class VideoPublishResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	final VideoPublishActivity activity;

	VideoPublishResponseHandler(VideoPublishActivity videoPublishActivity) {
		this.activity = videoPublishActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		ProgressDialogHelper.dismissProgress(activity);
		// Other success codes, such as 201, only dismiss the dialog; nothing reaches the activity.
		if (statusCode == 200) {
			String strResponse = "";
			try {
				// The JVM must always support UTF-8, so this catch is not expected to run.
				strResponse = new String(body, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			try {
				strResponse = CryptoUtil.decrypt(strResponse);

			} catch (Exception e) {
				e.printStackTrace();
				// A decryption exception resets strResponse to empty, so the isEmpty check below
				// drops it and onUploadResult is not called.
				strResponse = "";
			}
			if (!TextUtils.isEmpty(strResponse)) {
				Log.d("AAA", "response: D3" + strResponse.toString());
				activity.onUploadResult(strResponse);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		ProgressDialogHelper.dismissProgress(activity);
        Toast.makeText(activity, 
                activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
	}
}
