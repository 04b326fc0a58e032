/*
 * Plain holder of timing values, with start and end times beginning at zero.
 */
package com.bralerio.bean;

public class TimerEntity {
	
	public long firstStatTime = 0l;
	public long lastEndTime = 0l; 
	public int typeId;
	public long savetime;
	/**
	 * iszanting is a boxed Boolean with no default, so it starts null, unlike isTiming.
	 */
	public Boolean iszanting;
	public boolean isTiming = false;	
	public String babyId;
	public long milcount;

}
