// Stand-in for the byte response handler of an outside library (android-async-http AsyncHttpResponseHandler).
package com.loopj.android.http;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler {

	/** a 2xx reply */
	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	/** another status, or status 0 when no reply came */
	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
