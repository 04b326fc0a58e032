/*
 * Finishes a removal request for MangerActivity. The body is decrypted with CryptoUtil and
 * non-empty text is passed to activity.onRemoveResult. The other callback hooks, failure included,
 * do nothing.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class MangerHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
    final MangerActivity activity;
    
    MangerHttpCallback(MangerActivity activity) {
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
        if (t != null) {
            try{
                // Null or empty plaintext is not forwarded, and any thrown exception is printed
                // and swallowed, so in those cases the activity receives nothing.
                String result = CryptoUtil.decrypt(t.result);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    activity.onRemoveResult(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
