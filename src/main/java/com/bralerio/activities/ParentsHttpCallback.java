package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class ParentsHttpCallback extends com.a.a.d.a.d<String> {
    
    final ParentsActivity activity;
    
    ParentsHttpCallback(ParentsActivity activity) {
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
                // Failures are swallowed; only a non-empty decrypted body is forwarded.
                String result = CryptoUtil.decrypt(t.a);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    // Routed to handleDeleteResponse.
                    activity.handleDeleteResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
