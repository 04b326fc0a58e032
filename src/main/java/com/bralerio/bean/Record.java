/*
 * Plain holder; totaltime and weak default to empty text and count to zero.
 */
package com.bralerio.bean;

public class Record {
	
	public String id;
	public String starttime;
	public String endtime;
	public String date;
	public String totaltime = "";
	public int count = 0;
	public String duration;
	public String weak = "";
	public String day;

}
