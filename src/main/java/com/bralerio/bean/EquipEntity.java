/*
 * Serializable holder of nine String fields: the EquipSubEntity fields plus subname and subid.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class EquipEntity implements Serializable {
	
	
	public String eid;
	public String efid;
	public String ename;
	public String date;
	public String class_name;
	public String status;
	public String subname;
	public String subid;
	public String turn;

	private static final long serialVersionUID = 1L;

}
