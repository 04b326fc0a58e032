/*
 * Handles the server reply for RecordBinabianActivity's request. It dismisses the progress dialog,
 * decrypts the body and passes non-empty text to handleResponse. On a network failure it dismisses
 * the dialog and shows a toast.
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

class RecordBinabianCallback extends RequestCallBack<String>{

    final RecordBinabianActivity activity;

    RecordBinabianCallback(RecordBinabianActivity activity) {
        this.activity = activity;
    }
	
	@Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // The dialog is dismissed before the response is checked, so a null reply still closes it.
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response != null)
        {
            try
            {
                // Decryption or handler exceptions are caught and printed; the activity receives
                // nothing in that case.
                String decRet = CryptoUtil.decrypt(response.result);
                if (!TextUtils.isEmpty(decRet))
                {
                    Log.d("Http", "response: D3" + decRet.toString());
                    activity.handleResponse(decRet);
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
        // The toast uses the activity's context field as its Context, while its text comes from
        // the activity's own resources.
        Toast.makeText(this.activity.context, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
	
	@Override
    public void onLoading(long count, long current, boolean progressUpdated) {
    }
	
}
