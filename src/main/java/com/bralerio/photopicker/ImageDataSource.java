/*
 * Queries the device's MediaStore images and caches two views of the result: a flat list with the
 * newest first, and the same PhotoItem objects grouped into ImageBucket albums. One load fills
 * both, so refreshing either getter rebuilds both lists. One instance is shared per application
 * context.
 */
package com.bralerio.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机上的图片（MediaStore），按相册分组
 */
public class ImageDataSource
{
	private static ImageDataSource instance;
	private final Context context;
	private List<PhotoItem> allImages;
	private List<ImageBucket> buckets;

	private ImageDataSource(Context context)
	{
		this.context = context;
	}

	public static synchronized ImageDataSource getInstance(Context context)
	{
		// A different application context replaces the instance, which also drops the cached
		// lists.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ImageDataSource(context.getApplicationContext());
		return instance;
	}

	/** 全部图片，新的在前 */
	public List<PhotoItem> getAllImages(boolean refresh)
	{
		if (refresh || allImages == null)
			load();
		return allImages;
	}

	public List<ImageBucket> getBuckets(boolean refresh)
	{
		if (refresh || buckets == null)
			load();
		return buckets;
	}

	private void load()
	{
		allImages = new ArrayList<PhotoItem>();
		// Insertion order keeps albums in the order of their newest image, so the album holding
		// the most recent photo comes first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		// The query runs synchronously on the calling thread; a null cursor leaves both lists
		// empty.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				PhotoItem item = new PhotoItem();
				item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				item.sourcePath = item.path;
				String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// Each PhotoItem goes into both its bucket and the flat list, so a selected flag
				// set through one is seen through the other; every reload creates fresh items with
				// selected false.
				ImageBucket bucket = map.get(name);
				if (bucket == null)
				{
					bucket = new ImageBucket();
					bucket.bucketName = name;
					map.put(name, bucket);
				}
				bucket.images.add(item);
				allImages.add(item);
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(map.values());
	}
}
