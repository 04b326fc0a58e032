package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;

import com.bralerio.util.CryptoUtil;

class AttentionListCallback extends com.a.a.d.a.d<String> {

	
				final MailGuanzuFragment fragment;

				AttentionListCallback(MailGuanzuFragment parentFragment) {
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
								fragment.handleFriendsResponse(decryptedMsg);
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
				public void a(long total, long current,
						boolean isUploading) {
				}

				@Override
				public void a() {
				}
			}
