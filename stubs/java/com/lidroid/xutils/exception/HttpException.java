// Stand-in for the HTTP error of an outside library (xUtils HttpException).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}
