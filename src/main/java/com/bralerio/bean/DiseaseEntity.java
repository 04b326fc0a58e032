/*
 * Plain holder of four String fields; Group keeps a list of these.
 */
package com.bralerio.bean;

public class DiseaseEntity {
	
	public String id;
	public String fid;
	public String class_name;
	public String status;

}
