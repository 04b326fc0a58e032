/*
 * Plain serializable data holder of eight public String fields, each null until assigned.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class Assist implements Serializable {
	
	public String id;
	public String aid;
	public String type;
	public String name;
	public String date;
	public String uid;
	public String lookover;
	public String pic;

	private static final long serialVersionUID = 1L;

}
