// Stand-in for the HTTP response of an outside library (xUtils ResponseInfo): the body in result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the body is kept; the xUtils ResponseInfo also carries the status code and headers.
	 */
	public T result;

	public ResponseInfo(T body) {
		this.result = body;
	}
}
