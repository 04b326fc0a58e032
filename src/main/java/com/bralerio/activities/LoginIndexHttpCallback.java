/*
 * Completes the version request for LoginIndexActivity. The body is decrypted with CryptoUtil and
 * non-empty text goes to activity.onVersionResponse. Start, progress and failure hooks are empty,
 * so a failed request leaves the activity untouched.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class LoginIndexHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final LoginIndexActivity activity;
    
    LoginIndexHttpCallback(LoginIndexActivity activity) {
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
        // A null ResponseInfo is skipped, and exceptions from decryption or from the handler are
        // printed and dropped.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.onVersionResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
}
