/*
 * Serializable holder of seven String fields, matching EquipEntity without subname and subid.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class EquipSubEntity implements Serializable {
	
	
	public String eid;
	public String efid;
	public String ename;
	public String date;
	public String class_name;
	public String status;
	public String turn;

	private static final long serialVersionUID = 1L;

}
