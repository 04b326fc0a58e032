/*
 * Serializable holder that nests a RecodEntity in data plus comment and assist lists, all null
 * until set.
 */
package com.bralerio.bean;

import java.io.Serializable;
import java.util.List;

public class BpRecordEntity implements Serializable {
	public String id;
	public String sid;
	public String name;
	public String type;
	public Integer isassist;
	public List<Comment> comment;
	public List<Assist> assist;
	public String pic;
	public RecodEntity data;
	private static final long serialVersionUID = 1L;

}
