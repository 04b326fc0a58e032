/*
 * Serializable holder of three String fields: id, name and status.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class FoodVariety implements Serializable {
	
	public String id;
	public String name;
	public String status;


	private static final long serialVersionUID = 1L;


}
