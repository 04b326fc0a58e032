/*
 * Delivers the baby-list reply for MeFragment.loadBabies. The body is decrypted, and any non-empty
 * text goes to handleBabiesResponse, which refills the babies list and AppState.babyList. Nothing
 * is logged, failures are silent, and any exception is printed and dropped.
 */
package com.bralerio.fragment;

import android.text.TextUtils;

import com.bralerio.util.CryptoUtil;

class BabyListCallback2 extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

	final MeFragment fragment;

	BabyListCallback2(MeFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
		if (info != null) {
			try {
				String decryptedMsg = CryptoUtil.decrypt(info.result);
				if (!TextUtils.isEmpty(decryptedMsg)) {
					fragment.handleBabiesResponse(decryptedMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onStart() {
	}
}
