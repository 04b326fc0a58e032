/*
 * Finishes the code-verification request of VerificNewPhone. On failure it shows a short toast
 * without touching a progress dialog. On success it decrypts the body with CryptoUtil and hands
 * non-empty text to onVerifyCodeResult.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;

class VerificNewPhoneResultHandler extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	final VerificNewPhone activity;

	VerificNewPhoneResultHandler(VerificNewPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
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
		if (response != null) {
			try {
				// Exceptions from decryption or from onVerifyCodeResult are caught and printed,
				// not rethrown.
				String str = CryptoUtil.decrypt(response.result);
				// Null or empty decrypted text is ignored, so the activity is not called then.
				if (!TextUtils.isEmpty(str)) {
					Log.d("Http", "response: D3" + str.toString());
					this.activity.onVerifyCodeResult(str);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
