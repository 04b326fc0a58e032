/*
 * Plain, non-serializable holder of four public String fields.
 */
package com.bralerio.bean;

public class BabyMessage
{
	public String bbid;
	public String title;
	public String value;
	public String content;
}
