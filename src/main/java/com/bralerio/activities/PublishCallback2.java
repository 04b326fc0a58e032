/*
 * Handles the reply to one image upload from PublishActivity. Each success or failure decrements
 * the activity's pendingUploads counter. A successful reply is decrypted and passed to
 * onUploadResponse. A failure dismisses the progress dialog and shows a network-error toast.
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

class PublishCallback2 extends RequestCallBack<String> {


    final PublishActivity activity;

    PublishCallback2(PublishActivity activity) {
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
        // The count is decremented before the null check, so a null or undecryptable response
        // still counts as finished.
        activity.pendingUploads--;
        if (response != null)
        {
            try
            {
                // Exceptions from decryption or from onUploadResponse are printed and dropped, and
                // the counter has already been lowered by then.
                String decRet = CryptoUtil.decrypt(response.result);
                if (!TextUtils.isEmpty(decRet))
                {
                    Log.d("Http", "response: D3" + decRet.toString());
                    activity.onUploadResponse(decRet);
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
        // Failure counts down too; unlike onSuccess, it also dismisses the progress dialog here.
        activity.pendingUploads--;
        ProgressDialogHelper.dismissProgress(this.activity);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
}
