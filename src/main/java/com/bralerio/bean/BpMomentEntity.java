/*
 * Serializable data holder whose Comment, Assist and Medias lists carry nested objects.
 */
package com.bralerio.bean;

import java.io.Serializable;
import java.util.List;

public class BpMomentEntity implements Serializable {
	
	public String id;
	public String sid;
	public String name;
	public String uid;
	public String type;
	public String is_mark;
	public String date;
	/**
	 * isassist is a boxed Integer, so it may be null and unboxing it then throws.
	 */
	public Integer isassist;
	public String message;
	public List<Comment> comment;
	public List<Assist> assist;
	public String pic;
	public String title;
	public List<Medias> medias;

	private static final long serialVersionUID = 1L;

}
