// Stand-in for an outside multipart upload client; a small working replacement.
package com.upload.http.core;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class UploadClient {

	/** POSTs params to url on a background thread; the handler runs on the main looper. */
	public void post(final String url, final UploadParams params, final AsyncHttpResponseHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int status = 0;
				IOException error = null;
				try {
					status = params.post(url, body);
				} catch (IOException e) {
					error = e;
				}
				final int code = status;
				final byte[] bytes = body.toByteArray();
				final IOException failure = error != null || code / 100 == 2 ? error : new IOException("HTTP " + code);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							handler.onSuccess(code, new Header[0], bytes);
						} else {
							handler.onFailure(code, new Header[0], bytes, failure);
						}
					}
				});
			}
		}.start();
	}
}
