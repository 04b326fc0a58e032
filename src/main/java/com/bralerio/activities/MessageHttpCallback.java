package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/* ****************** Http 回调接口 ************************************************************** */
class MessageHttpCallback extends com.a.a.d.a.d<String> {
    final MessageActivity activity;
    
    MessageHttpCallback(MessageActivity activity) {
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
            	// A null response is skipped; any decrypt or parse exception is printed and
            	// swallowed.
            	String result = CryptoUtil.decrypt(t.a);
            	if(!TextUtils.isEmpty(result)){
            		Log.d("Http", "response: D3" + result.toString());
            		// Reached only with a non-empty decrypted string.
            		activity.parseApplyList(result);
            	}
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        
    }
}
