/*
 * Serializable holder of four String fields and a list of DiseaseEntity entries.
 */
package com.bralerio.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Group implements Serializable{
	
	public String id;
	public String fid;
	public String class_name;
	public String status;
	/**
	 * sub starts empty, never null, so entries can be appended at once.
	 */
	public ArrayList<DiseaseEntity> sub = new ArrayList<DiseaseEntity>();

	private static final long serialVersionUID = 1L;

}
