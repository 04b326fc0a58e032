/*
 * Handles the server reply to PublishActivity's submit request. On success the progress dialog is
 * dismissed first, then a non-null body is decrypted and non-empty text goes to onSubmitResponse.
 * On a network failure the dialog is dismissed, a network-error toast appears and the activity's
 * isPosting flag is cleared.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

class PublishCallback extends RequestCallBack<String> {

    final PublishActivity activity;

    PublishCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response == null) {
            // A null response also clears isPosting, because no handler will run for it.
            this.activity.isPosting = false;
            return;
        }
        try {
            // Decrypted text reaches onSubmitResponse only when non-empty. An empty result or a
            // thrown exception leaves isPosting unchanged in this callback.
            String decRet = CryptoUtil.decrypt(response.result);
            if (!TextUtils.isEmpty(decRet)) {
                Log.d("Http", "response: D3" + decRet.toString());
                this.activity.onSubmitResponse(decRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoading(long count, long current, boolean progressUpdated) {
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ProgressDialogHelper.dismissProgress(this.activity);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        this.activity.isPosting = false;
    }
}
