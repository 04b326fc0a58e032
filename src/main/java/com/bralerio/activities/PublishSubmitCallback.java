/*
 * Completes the publish flow's final submit request. A non-null reply is decrypted, and non-empty
 * text is handed to the activity's onSubmitResponse. A network failure shows a short toast.
 * Neither path changes the activity's isPosting or pendingUploads fields.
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

/**
 * Final submit callback for PublishActivity; it closes the progress dialog on both success and
 * error.
 */
class PublishSubmitCallback extends RequestCallBack<String> {


    final PublishActivity activity;

    PublishSubmitCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoading(long count, long current, boolean progressUpdated) {
    }



    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // Dismissing before the null check closes the dialog even when the response is null or
        // decryption fails.
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response != null)
        {
            try
            {
                // Exceptions from decryption or from onSubmitResponse are caught and printed, so
                // the activity gets no call for an unreadable reply.
                String decRet = CryptoUtil.decrypt(response.result);
                if (!TextUtils.isEmpty(decRet))
                {
                    Log.d("Http", "response: D3" + decRet.toString());
                    activity.onSubmitResponse(decRet);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ProgressDialogHelper.dismissProgress(this.activity);
        // The toast text comes from the activity's resources and uses the activity as its Context.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
}
