// Stand-in for the HTTP error of an outside library (xUtils-style HttpException).
package com.a.a.c;

public class c extends Exception {

	public c(String message) {
		super(message);
	}
}
