/*
 * Handles the server reply to PureTextActivity's submit request. The progress dialog is dismissed
 * on both success and failure. A decrypted, non-empty reply goes to the activity's
 * onSubmitResponse, and a failure shows a network-error toast.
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

class PureTextCallback extends RequestCallBack<String> {


    final PureTextActivity activity;

    PureTextCallback(PureTextActivity activity) {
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
        // This runs first, so the dialog closes even when the response is null or cannot be
        // decrypted.
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response != null)
        {
            try
            {
                // Exceptions from decryption or from the handler are printed and swallowed, and
                // the screen then gets no callback.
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
        // The failure path only informs the user and makes no call into the activity's response
        // handling.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
}
