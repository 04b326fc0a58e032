/*
 * Serializable holder of a baby's profile as public String fields, plus a list of manager strings.
 */
package com.bralerio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BabyInfo implements Serializable
{
	public String uid;
	public String nick;
	public String babygender;
	public String babyname;
	public String birthday;
	public String birthyear;
	public String birthmonth;
	public String weight;
	public String height;
	public String circum;
	public String pic;
	public String father_id;
	public String mother_id;
	public String babyid;
	public String cdate;
	public String head;
	public String relation;
	/**
	 * Starts as an empty list rather than null, so callers can add managers without a null check.
	 */
	public List<String> manager = new ArrayList<String>();
	private static final long serialVersionUID = 1L;
	
}
