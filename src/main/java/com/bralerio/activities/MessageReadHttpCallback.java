/*
 * Completes a MessageActivity request by decrypting the body with CryptoUtil and passing non-empty
 * text to activity.handleRefuseResponse. The loading, start and failure hooks are empty, so only a
 * successful, decryptable response has any effect.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/* ****************** Http 回调接口 ************************************************************** */
class MessageReadHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final MessageActivity activity;
    
    MessageReadHttpCallback(MessageActivity activity) {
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
        // If t is null, the plaintext is empty, or decrypt or the handler throws, the activity is
        // not told; exceptions only reach the stack trace.
        if (t != null) {
            try{
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.handleRefuseResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }
}
