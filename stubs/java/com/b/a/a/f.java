// Stand-in for the byte response handler of an outside library (android-async-http-style AsyncHttpResponseHandler).
package com.b.a.a;

import org.apache.http.Header;

public abstract class f {

	/** success: a 2xx reply */
	public abstract void a(int statusCode, Header[] headers, byte[] responseBody);

	/** failure: another status, or status 0 when no reply came */
	public abstract void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
