package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/* ****************** Http 回调接口 ************************************************************** */
class MessageListHttpCallback extends com.a.a.d.a.d<String> {
    final MessageActivity activity;
    
    MessageListHttpCallback(MessageActivity activity) {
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
                // Same decrypt-then-forward path as the other callbacks; errors are only printed.
                String result = CryptoUtil.decrypt(t.a);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    // Shares handleUpdateResponse with MessageDeleteHttpCallback, so both results
                    // are parsed the same way.
                    activity.handleUpdateResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        
    }
}
