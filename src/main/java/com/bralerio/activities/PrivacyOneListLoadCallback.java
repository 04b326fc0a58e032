package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.c.c;
import com.a.a.d.e;
import com.a.a.d.a.d;
import com.bralerio.util.CryptoUtil;

/**
 * Hands the decrypted body of a load request to the activity's fans handler; every other callback
 * here is left empty.
 */
class PrivacyOneListLoadCallback extends d<String>{

	final PrivacyOneListActivity activity;
	PrivacyOneListLoadCallback(PrivacyOneListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e<String> response) {
		// A null response is dropped without any call into the activity.
		if(response != null) {
			try{
				// Any decrypt exception is caught below and printed, so the activity is never
				// called.
				String decRet = CryptoUtil.decrypt(response.a);
				// An empty decrypted result is skipped as well.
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
	public void a(c error, String msg) {
	}
	
	
	@Override
	public void a(long count, long current, boolean progressUpdated) {
	}

	@Override
	public void a() {
	}

}
