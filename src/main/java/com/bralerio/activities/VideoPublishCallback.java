/*
 * xUtils callback for a VideoPublishActivity publish request. A successful body is decrypted with
 * CryptoUtil, and non-empty plain text goes to onPublishResult. A failure shows a short
 * net_not_ailable toast. ProgressDialogHelper.dismissProgress is called first on both paths.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class VideoPublishCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final VideoPublishActivity activity;

	VideoPublishCallback(VideoPublishActivity videoPublishActivity) {
		this.activity = videoPublishActivity;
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
				// A null responseInfo, or null or empty decrypted text, means onPublishResult is
				// skipped. Exceptions from decrypt or the handler are printed and swallowed, with
				// no toast.
				String response = CryptoUtil.decrypt(responseInfo.result);
				if (!TextUtils.isEmpty(response)) {
					Log.d("Http", "response: D3" + response.toString());
					activity.onPublishResult(response);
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
