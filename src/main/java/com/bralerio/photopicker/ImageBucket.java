/*
 * One album: its display name and the PhotoItem entries grouped under it.
 */
package com.bralerio.photopicker;

import java.util.ArrayList;

/**
 * 一个相册
 */
public class ImageBucket
{
	public String bucketName;
	public ArrayList<PhotoItem> images = new ArrayList<PhotoItem>();
}
