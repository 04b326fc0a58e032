package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class ResponseCallback extends com.a.a.d.a.d<String> {
	
	final RecordFragment2 fragment;

	ResponseCallback(RecordFragment2 parentFragment) {
		fragment=parentFragment;
	}

	@Override
	public void a(com.a.a.d.e<String> info) {
		if (info != null) {
			try {
				String decryptedMsg = CryptoUtil
						.decrypt(info.a);
				if (!TextUtils.isEmpty(decryptedMsg)) {	
					Log.d("Http", "response: D3"
							+ decryptedMsg.toString());				        	
					fragment.handleBabiesResponse(decryptedMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
	}

	@Override
	public void a(com.a.a.c.c error, String msg) {
	}

	@Override
	public void a(long total, long current, boolean isUploading) {	
		
	}

	@Override
	public void a() {
		
	}
}
