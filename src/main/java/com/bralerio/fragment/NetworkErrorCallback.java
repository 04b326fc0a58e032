package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.util.CryptoUtil;

class NetworkErrorCallback extends com.a.a.d.a.d<String> {
	
	final RecordFragment2 fragment;

	NetworkErrorCallback(RecordFragment2 parentFragment) {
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
					
					fragment.handleRecordsResponse(decryptedMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}					
		}
	}

	@Override
	public void a(com.a.a.c.c error, String msg) {		
		Toast.makeText(fragment.getActivity(), "网络连接异常，请检查后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void a(long total, long current, boolean isUploading) {	
		
	}

	@Override
	public void a() {
		
	}
}
