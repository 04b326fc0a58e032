/*
 * Receives the baby-list reply for BabyGroupFragment. On success it decrypts the body and, if the
 * result is not empty, passes it to the fragment's handleBabiesResponse; the other callback stages
 * do nothing.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bralerio.util.CryptoUtil;

class BabyListCallback3 extends RequestCallBack<String> {
    final BabyGroupFragment owner;

    BabyListCallback3(BabyGroupFragment ownerb){
        this.owner = ownerb;
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onLoading(long arg1, long arg3, boolean arg5) {

    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        if (response != null) {
            try {
                // Decryption and JSON parsing both run inside this try, so a malformed or
                // undecryptable reply is printed and dropped.
                String result = CryptoUtil.decrypt(response.result);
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
    public void onFailure(HttpException error, String msg)
    {

    }
}
