/*
 * Receives the outcome of an add request for AddBabyActivity. Both the failure and success
 * handlers first dismiss the progress dialog on the activity. A failure then shows the
 * network-unavailable toast. A success decrypts the body with CryptoUtil and, if the text is
 * non-empty, passes it to activity.handleAddResponse.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

/** 接口回调 */
class AddBabyHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final AddBabyActivity activity;
    
    AddBabyHttpCallback(AddBabyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onLoading(long sumLength, long doneLength,boolean isLoading) {
    }
    
    @Override
    public void onStart() {
    }
    
    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException httperror, String msg) {
        ProgressDialogHelper.dismissProgress(activity);
        Toast.makeText(activity, activity.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> t) {
        // This runs before the null check, so the dialog closes even when t is null or decryption
        // throws.
        ProgressDialogHelper.dismissProgress(activity);
        if (t != null) {
            // Any exception from decrypt or from the handler is printed and swallowed, and the
            // activity then gets no call.
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleAddResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
