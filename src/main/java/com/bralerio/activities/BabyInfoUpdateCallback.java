/*
 * Completes a BabyInfoActivity update request over xUtils. A successful body goes through
 * CryptoUtil.decrypt and, when non-empty, on to handleUpdateResult. A failed request raises a
 * short toast from R.string.net_not_ailable. The progress dialog helper is dismissed first either
 * way.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class BabyInfoUpdateCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final BabyInfoActivity activity;

	BabyInfoUpdateCallback(BabyInfoActivity babyInfoActivity) {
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
				// Exceptions thrown while decrypting or handling are printed and swallowed, so on
				// this path no toast appears even though the HTTP request itself succeeded.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.handleUpdateResult(response);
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
