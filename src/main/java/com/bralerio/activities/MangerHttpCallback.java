package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class MangerHttpCallback extends com.a.a.d.a.d<String> {
    final MangerActivity activity;
    
    MangerHttpCallback(MangerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void a(long sumLength, long doneLength,boolean isLoading) {
    }
    
    @Override
    public void a() {
    }
    
    @Override
    public void a(com.a.a.c.c httperror, String msg) {
    }
    
    @Override
    public void a(com.a.a.d.e<String> t) {
        if (t != null) {
            try{
                // Failed requests are ignored here; only a decryptable, non-empty body reaches
                // onRemoveResult.
                String result = CryptoUtil.decrypt(t.a);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    // Called only when the decrypted text is non-empty.
                    activity.onRemoveResult(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
