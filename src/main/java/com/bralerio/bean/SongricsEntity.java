/*
 * Plain holder of a name and content string pair.
 */
package com.bralerio.bean;

public class SongricsEntity {
	
	public String name;
	public String content;
	

}
