// Stand-in for the request callback of an outside library (xUtils-style RequestCallBack).
package com.a.a.d.a;

public abstract class d<T> {

	/** start */
	public void a() {
	}

	/** progress */
	public void a(long total, long current, boolean isUploading) {
	}

	/** success */
	public abstract void a(com.a.a.d.e<T> response);

	/** failure */
	public abstract void a(com.a.a.c.c error, String msg);
}
