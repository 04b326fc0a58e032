/*
 * Serializable holder of uid, unick and head strings.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class Parents implements Serializable {

	public String uid;
	public String unick;
	public String head;
	private static final long serialVersionUID = 1L;
}
