package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

/** 接口回调 */
class PersonaPageHttpCallback extends com.a.a.d.a.d<String> {
    
    final PersonaPageActivity activity;
    
    PersonaPageHttpCallback(PersonaPageActivity activity) {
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
                // Errors and empty bodies end here silently, with no toast or dialog.
                String result = CryptoUtil.decrypt(t.a);
                if(!TextUtils.isEmpty(result)){
                    Log.d("Http", "response: D3" + result.toString());
                    // Only a non-empty decrypted body reaches the profile handler.
                    activity.handleUserInfoResponse(result);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
