package com.bralerio.fragment;

import android.text.TextUtils;

import com.bralerio.util.CryptoUtil;

class BabyListCallback2 extends com.a.a.d.a.d<String> {

	final MeFragment fragment;

	BabyListCallback2(MeFragment parentFragment) {
		fragment = parentFragment;
	}

	@Override
	public void a(com.a.a.d.e<String> info) {
		if (info != null) {
			try {
				String decryptedMsg = CryptoUtil.decrypt(info.a);
				if (!TextUtils.isEmpty(decryptedMsg)) {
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
