/*
 * Delivers a user-info response to PersonaPageActivity. The body is decrypted with CryptoUtil and
 * non-empty text goes to activity.handleUserInfoResponse. Start, loading and failure hooks are
 * empty, so a failed request passes silently.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class PersonaPageHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final PersonaPageActivity activity;
    
    PersonaPageHttpCallback(PersonaPageActivity activity) {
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
        // A null response or empty plaintext ends the call, and any exception from decryption or
        // handling is printed and dropped.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleUserInfoResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
