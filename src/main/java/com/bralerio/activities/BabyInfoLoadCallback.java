/*
 * xUtils string callback for a BabyInfoActivity request. On success the body is decrypted with
 * CryptoUtil and, if the plain text is not empty, handed to handleLoadResult. On failure a short
 * toast shows the net_not_ailable string. Both paths call ProgressDialogHelper.dismissProgress
 * before anything else.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class BabyInfoLoadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final BabyInfoActivity activity;

	BabyInfoLoadCallback(BabyInfoActivity babyInfoActivity) {
		this.activity = babyInfoActivity;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoading(long count, long current, boolean progressUpdated) {

	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
		ProgressDialogHelper.dismissProgress(activity);
		if (responseInfo != null) {
			try {
				// Null or empty decrypted text is skipped. Any exception from decrypt or
				// handleLoadResult is only printed, so the activity hears nothing and no toast
				// appears.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.handleLoadResult(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
		ProgressDialogHelper.dismissProgress(activity);
        Toast.makeText(activity, 
                activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
	}
}
