/*
 * Finishes the check request sent by RegistActivity. On failure it closes the progress dialog and
 * shows a short toast. On success it closes the dialog, decrypts the body with CryptoUtil and
 * passes non-empty text to handleCheckResponse.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class RegistResponseHandler extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final RegistActivity activity;

	RegistResponseHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ProgressDialogHelper.dismissProgress(this.activity);
		Toast.makeText(this.activity,
				this.activity.getResources().getString(R.string.net_not_ailable),
				Toast.LENGTH_SHORT).show();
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
		// The dialog is dismissed before the checks, so it closes even when the response is null
		// or decryption throws.
		ProgressDialogHelper.dismissProgress(this.activity);
		if (response != null) {
			try {
				// Exceptions from decryption or from handleCheckResponse are caught and printed,
				// not rethrown.
				String str = CryptoUtil.decrypt(response.result);
				if (!TextUtils.isEmpty(str)) {
					Log.d("Http", "response: D3" + str.toString());
					this.activity.handleCheckResponse(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
