package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class BabyListCallback extends com.a.a.d.a.d<String> {
	final DataFragment fragment;
	
	BabyListCallback(DataFragment ref) {
		this.fragment = ref;
	}

	@Override
	public void a(long arg0, long arg1, boolean arg2) {}

	@Override
	public void a() {}

	@Override
	public void a(com.a.a.d.e<String> r) {
		if (r != null) {
			try {
				String decry = CryptoUtil.decrypt(r.a);
				if (!TextUtils.isEmpty(decry)) {
					Log.d("Http", "response: D3" + decry.toString());
					this.fragment.parseBabyList(decry);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void a(com.a.a.c.c arg0, String arg1) {
	}

}
