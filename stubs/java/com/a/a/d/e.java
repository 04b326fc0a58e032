// Stand-in for the HTTP response of an outside library (xUtils-style ResponseInfo): the body in a.
package com.a.a.d;

public class e<T> {

	public T a;

	public e(T body) {
		this.a = body;
	}
}
