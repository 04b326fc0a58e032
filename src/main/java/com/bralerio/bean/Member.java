/*
 * Plain, non-serializable holder of id, name, pic and imgurl strings.
 */
package com.bralerio.bean;

public class Member{
	
	public String id;
	public String name;
	public String pic;
	public String imgurl;

}
