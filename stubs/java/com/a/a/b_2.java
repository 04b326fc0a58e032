// Stand-in for the HTTP client of an outside library (xUtils-style); a small working replacement.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class b_2 {

	/** POSTs params to url on a background thread; start, success and failure run on the main looper. */
	public <T> void a(com.a.a.d.b.c_2.a_2 method, final String url, final com.a.a.d.d params,
			final com.a.a.d.a.d<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.a();
			}
		});
		new Thread() {
			@Override
			public void run() {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				String error;
				try {
					int code = params.post(url, body);
					error = code / 100 == 2 ? null : "HTTP " + code;
				} catch (IOException e) {
					error = e.toString();
				}
				final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
				final String message = error;
				main.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						if (message == null) {
							callback.a(new com.a.a.d.e<T>((T) text));
						} else {
							callback.a(new com.a.a.c.c(message), message);
						}
					}
				});
			}
		}.start();
	}
}
