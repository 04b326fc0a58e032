// Stand-in for the HTTP client of an outside library (xUtils HttpUtils); a small working replacement.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

	/** POSTs params to url on a background thread; start, success and failure run on the main looper. */
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		// The method argument is ignored, so every request is a POST; xUtils sends with the given
		// method.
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
							callback.onSuccess(new ResponseInfo<T>((T) text));
						} else {
							callback.onFailure(new HttpException(message), message);
						}
					}
				});
			}
		}.start();
	}
}
