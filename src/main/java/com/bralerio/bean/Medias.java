/*
 * Serializable holder of photo, video and type strings.
 */
package com.bralerio.bean;

import java.io.Serializable;

public class Medias implements Serializable {
	
	
	public String photo;
	public String video;
	public String type;

	private static final long serialVersionUID = 1L;

}
