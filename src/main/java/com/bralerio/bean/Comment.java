/*
 * Serializable holder of ten public String fields, each null until assigned, with serialVersionUID
 * fixed at 1.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class Comment implements Serializable {
	
	public String id;
	public String comment_id;
	public String cid;
	public String type;
	public String name;
	public String date;
	public String uid;
	public String lookover;
	public String message;
	public String pic;
	private static final long serialVersionUID = 1L;

}
