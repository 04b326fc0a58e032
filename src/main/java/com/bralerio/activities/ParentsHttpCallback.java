/*
 * Finishes a delete request for ParentsActivity. The body is decrypted with CryptoUtil and
 * non-empty text goes to activity.handleDeleteResponse. Failure, start and progress events do
 * nothing.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class ParentsHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    
    final ParentsActivity activity;
    
    ParentsHttpCallback(ParentsActivity activity) {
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
        // Null responses and empty plaintext are skipped. Exceptions from decryption or handling
        // are printed and dropped, so the activity hears nothing.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleDeleteResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
