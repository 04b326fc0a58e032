/*
 * Completes a request for PrivacyListActivity by decrypting the body with CryptoUtil and passing
 * non-empty text to activity.handlePrivacyResponse. Failure, start and loading events are ignored.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class PrivacyListHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final PrivacyListActivity activity;
    
    PrivacyListHttpCallback(PrivacyListActivity activity) {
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
        // Null responses and empty plaintext are skipped, and decryption or handler exceptions are
        // printed and swallowed, so nothing reaches the activity.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handlePrivacyResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
