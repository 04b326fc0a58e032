/*
 * One local image and its selection flag; Serializable so it can be passed in an Intent or Bundle.
 */
package com.bralerio.photopicker;

import java.io.Serializable;

/**
 * 一张本地图片
 */
public class PhotoItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String path;
	public String sourcePath;
	public boolean selected;
}
