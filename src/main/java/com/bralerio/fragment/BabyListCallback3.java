package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.c.c;
import com.a.a.d.e;
import com.a.a.d.a.d;
import com.bralerio.util.CryptoUtil;

class BabyListCallback3 extends d<String> {
    final BabyGroupFragment owner;

    BabyListCallback3(BabyGroupFragment ownerb){
        this.owner = ownerb;
    }
    @Override
    public void a() {

    }

    @Override
    public void a(long arg1, long arg3, boolean arg5) {

    }

    @Override
    public void a(e<String> response) {
        if (response != null) {
            try {
                String result = CryptoUtil.decrypt(response.a);
                if (!TextUtils.isEmpty(result)) {
                    Log.d("Http", "response: D3" + result.toString());
                    this.owner.handleBabiesResponse(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(c paramHttpError, String paramString)
    {

    }
}
