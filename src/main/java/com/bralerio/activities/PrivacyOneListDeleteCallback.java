/*
 * Handles the reply to the privacy list screen's blacklist request. The body is decrypted, and
 * non-empty text is passed to the activity's handleBlacklistResponse. Failure, loading and start
 * events do nothing here.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bralerio.util.CryptoUtil;

class PrivacyOneListDeleteCallback extends RequestCallBack<String>{

	final PrivacyOneListActivity activity;
	PrivacyOneListDeleteCallback(PrivacyOneListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		if(response != null) {
			try{
				// An exception from decryption or from the handler is caught and printed, so the
				// activity receives no call for that reply.
				String decRet = CryptoUtil.decrypt(response.result);
				if(!TextUtils.isEmpty(decRet)) {
					Log.d("Http", "response: D3" + decRet.toString());
					activity.handleBlacklistResponse(decRet);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
	}
	
	
	@Override
	public void onLoading(long count, long current, boolean progressUpdated) {
	}

	@Override
	public void onStart() {
	}

}
