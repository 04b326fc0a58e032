/*
 * Serializable holder whose isStop starts true; it keeps a non-default serialVersionUID.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class TimeTips implements Serializable{
	
	public long totaltime;
	public String typeid;
	public String babyid;
	public boolean isStop = true;


	private static final long serialVersionUID = -6465237897027410019L;

}
