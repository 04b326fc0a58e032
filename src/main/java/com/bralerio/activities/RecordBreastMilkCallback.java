/*
 * Handles RecordBreastMilkActivity's server reply. The progress dialog is dismissed, a non-null
 * body is decrypted and non-empty text goes to handleRecordsResponse. A failure dismisses the
 * dialog and shows a network-error toast.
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

class RecordBreastMilkCallback extends RequestCallBack<String> {

    final RecordBreastMilkActivity activity;

    RecordBreastMilkCallback(RecordBreastMilkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // Dismissal comes before the null return, so a null reply still closes the dialog.
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response == null) {
            return;
        }
        try {
            // Any exception from decryption or from the handler is printed, and the activity gets
            // no callback.
            String decRet = CryptoUtil.decrypt(response.result);
            if (!TextUtils.isEmpty(decRet)) {
                Log.d("Http", "response: D3" + decRet.toString());
                this.activity.handleRecordsResponse(decRet);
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
        // The activity itself serves as the toast's Context here.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
}
