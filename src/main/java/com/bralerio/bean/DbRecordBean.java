/*
 * Serializable record holder with a boxed id and day.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class DbRecordBean implements Serializable {


	public Integer id;

	public String class_id;

	public Long day;

	public String daydata;
 
    public String month;
    public String daystr;
    
    public String babyid;
	 
	private static final long serialVersionUID = 1L;


	/**
	 * Prints only id, class_id, day and daydata under the label ChannelItem; month, daystr and
	 * babyid are left out.
	 */
	@Override
	public String toString() {
		return "ChannelItem id=" + id + ", class_id=" +class_id + ", day="
				+ day + ", daydata=" + daydata;
	}
}
