// Stand-in for the request type of an outside library's HTTP client (xUtils HttpRequest): its method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public static enum HttpMethod {
		/**
		 * Only POST exists here; the xUtils HttpMethod also has GET, PUT, DELETE and others.
		 */
		POST
	}
}
