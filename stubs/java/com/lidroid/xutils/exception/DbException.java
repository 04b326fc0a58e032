// Stand-in for the error type of an outside library's ORM (xUtils DbException).
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
