/*
 * Serializable record holder mixing String fields with numeric totals and averages, some of them
 * given starting values.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class RecodEntity implements Serializable {
	
	public String id;
	public String uid;
	public String mid;
	public String name;
	public String unick;
	public String traits;
	public String disease;
	public String varieties;
	public String message;
	public String weight;
	public String height;
	public String fid;
	public String circum;
	public String scase;
	/**
	 * Unlike count, sumduration has no default and stays null until set.
	 */
	public Integer sumduration;
	public String date;
	/**
	 * count, totaltime and totalmeasure start at zero rather than null, so they can be added to
	 * without a null check.
	 */
	public Integer count = 0;
	public String class_id;
	public String colour;

	public Long totaltime = 0L;
	public Integer totalmeasure = 0;
	public String month;
	public String day;
	public String valve;
	public String babyid;
	/**
	 * duration and measure default to the text "0" rather than null.
	 */
	public String duration = "0";
	public String measure = "0";
	public String days;
	public double averageheigh;
	public double averageweight;
	public double averagecircum;
	public String startime;
	public String endtime;
	
	
	private static final long serialVersionUID = 1L;

}
