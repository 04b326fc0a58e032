// Stand-in for the request type of an outside library's HTTP client (xUtils-style HttpRequest): its method enum.
package com.a.a.d.b;

public class c_2 {

	public static enum a_2 {
		POST
	}
}
