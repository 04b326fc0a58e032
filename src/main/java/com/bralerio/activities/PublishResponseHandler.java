/*
 * Handles an image upload reply that arrives through the async HTTP client for PublishActivity. On
 * status 200 the body is read as UTF-8 and decrypted, and non-empty text is passed to
 * onUploadResponse. A failure dismisses the progress dialog, shows a network-error toast and
 * clears the activity's isPosting flag.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class PublishResponseHandler extends AsyncHttpResponseHandler {
    final PublishActivity activity;

    PublishResponseHandler(PublishActivity publishActivity) {
        this.activity = publishActivity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Other success status codes fall through without any call to the activity.
        if (statusCode == 200) {

            String jsonVal = "";
            // Conversion and decryption each have their own try block, so a failure in one leaves
            // its variable at its initial value instead of leaving the method.
            try {
                jsonVal = new String(responseBody, "utf-8");
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
            String decRet = "";
            try {
                decRet = CryptoUtil.decrypt(jsonVal);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            // If decryption threw, decRet is still "" and this check skips the handler.
            if (!TextUtils.isEmpty(decRet)) {
                Log.d("AAA", "response: D3" + decRet.toString());
                this.activity.onUploadResponse(decRet);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        ProgressDialogHelper.dismissProgress(this.activity);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
        this.activity.isPosting = false;
    }
}
