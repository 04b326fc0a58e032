package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.a.a.c.c;
import com.a.a.d.e;
import com.a.a.d.a.d;
import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

/**
 * Completes a post request and always closes the progress dialog first.
 */
class PublishCallback extends d<String> {

    final PublishActivity activity;

    PublishCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
    }

    @Override
    public void a(e<String> response) {
        // The dialog is dismissed before the null check so it closes on every path.
        ProgressDialogHelper.dismissProgress(this.activity);
        // A null response clears isPosting. On the success path, clearing it is left to the
        // activity's handler.
        if (response == null) {
            this.activity.isPosting = false;
            return;
        }
        // Decrypt errors are only printed, and in that case isPosting is not reset here.
        try {
            String decRet = CryptoUtil.decrypt(response.a);
            if (!TextUtils.isEmpty(decRet)) {
                Log.d("Http", "response: D3" + decRet.toString());
                this.activity.onSubmitResponse(decRet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(long count, long current, boolean progressUpdated) {
    }

    /**
     * On a network error, resets isPosting so the user can post again.
     */
    @Override
    public void a(c error, String msg) {
        ProgressDialogHelper.dismissProgress(this.activity);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), 0).show();
        this.activity.isPosting = false;
    }
}
