/*
 * Decrypts a MessageActivity response with CryptoUtil and forwards non-empty text to
 * activity.handleUpdateResponse. It shares that target with MessageDeleteHttpCallback, so both
 * requests end in the same handler. Failure and progress events are ignored.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/* ****************** Http 回调接口 ************************************************************** */
class MessageListHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final MessageActivity activity;
    
    MessageListHttpCallback(MessageActivity activity) {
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
        // No dialog is dismissed here. A null response or empty plaintext simply ends the call,
        // and exceptions are printed and swallowed.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleUpdateResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }
}
