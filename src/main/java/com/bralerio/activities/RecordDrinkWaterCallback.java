/*
 * Handles RecordDrinkWaterActivity's server reply. The progress dialog is dismissed, a non-null
 * body is decrypted and non-empty text is passed to handleRecordResponse. A network failure
 * dismisses the dialog and shows a toast.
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

class RecordDrinkWaterCallback extends RequestCallBack<String> {

    final RecordDrinkWaterActivity activity;

    RecordDrinkWaterCallback(RecordDrinkWaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // The dialog is dismissed before the null check, so a null response still closes it.
        ProgressDialogHelper.dismissProgress(this.activity);
        if (response == null) {
            return;
        }
        try {
            // Exceptions from decryption or from the handler are caught and printed, and the
            // activity then receives no call.
            String decRet = CryptoUtil.decrypt(response.result);
            if (!TextUtils.isEmpty(decRet)) {
                Log.d("Http", "response: D3" + decRet.toString());
                this.activity.handleRecordResponse(decRet);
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
        // The toast is shown with the activity's appContext field, and its text still comes from
        // the activity's resources.
        Toast.makeText(this.activity.appContext, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
}
