/*
 * Handles the reply to a RecordFragment2 records request by decrypting the body and passing any
 * non-empty text to handleRecordsResponse. Unlike the other callbacks it also reacts to failure,
 * showing a short toast.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.util.CryptoUtil;

class NetworkErrorCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {
	
	final RecordFragment2 fragment;

	NetworkErrorCallback(RecordFragment2 parentFragment) {
		fragment=parentFragment;
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
		if (info != null) {
			try {
				String decryptedMsg = CryptoUtil
						.decrypt(info.result);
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
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {		
		// The toast takes its context from getActivity(), so the fragment must still be attached
		// when the failure arrives.
		Toast.makeText(fragment.getActivity(), "网络连接异常，请检查后重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {	
		
	}

	@Override
	public void onStart() {
		
	}
}
