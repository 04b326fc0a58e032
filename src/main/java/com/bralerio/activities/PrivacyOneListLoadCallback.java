/*
 * Handles the reply to the privacy list screen's fans request. A non-null body is decrypted, and
 * non-empty text goes to handleFansResponse. Failure, progress and start events are ignored.
 */
package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bralerio.util.CryptoUtil;

class PrivacyOneListLoadCallback extends RequestCallBack<String>{

	final PrivacyOneListActivity activity;
	PrivacyOneListLoadCallback(PrivacyOneListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		if(response != null) {
			try{
				// If decryption or handleFansResponse throws, the exception is printed and the
				// screen gets no update for this reply.
				String decRet = CryptoUtil.decrypt(response.result);
				if(!TextUtils.isEmpty(decRet)) {
					Log.d("Http", "response: D3" + decRet.toString());
					activity.handleFansResponse(decRet);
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
