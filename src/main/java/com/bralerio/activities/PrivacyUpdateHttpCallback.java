/*
 * Handles the response to PrivacyActivity's power update. The body is decrypted with CryptoUtil
 * and non-empty text goes to activity.handleUpdatePowerResponse. Failure, start and progress hooks
 * are empty, so a failed update is not reported.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class PrivacyUpdateHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final PrivacyActivity activity;
    
    PrivacyUpdateHttpCallback(PrivacyActivity activity) {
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
    }
    
    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> t) {
        // A null response, empty plaintext or any exception ends the call; exceptions are only
        // printed.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleUpdatePowerResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
