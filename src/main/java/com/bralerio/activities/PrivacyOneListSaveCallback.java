package com.bralerio.activities;

import android.text.TextUtils;
import android.util.Log;

import com.a.a.c.c;
import com.a.a.d.e;
import com.a.a.d.a.d;
import com.bralerio.util.CryptoUtil;

/**
 * Hands the decrypted body of a save request to the activity's update handler; the other callbacks
 * do nothing.
 */
class PrivacyOneListSaveCallback extends d<String>{

	final PrivacyOneListActivity activity;
	PrivacyOneListSaveCallback(PrivacyOneListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e<String> response) {
		// A null response is dropped without any call into the activity.
		if(response != null) {
			try{
				// A decrypt exception ends up in the catch below and is only printed.
				String decRet = CryptoUtil.decrypt(response.a);
				// An empty plaintext is skipped, so handleUpdateResponse only sees non-empty text.
				if(!TextUtils.isEmpty(decRet)) {
					Log.d("Http", "response: D3" + decRet.toString());
					activity.handleUpdateResponse(decRet);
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
