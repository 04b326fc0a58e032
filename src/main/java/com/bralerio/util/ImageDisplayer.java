/*
 * Shows remote images in image views through the shared Universal Image Loader instance, using one
 * placeholder for loading, empty URLs and failures, and caching in memory and on disk.
 */
package com.bralerio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片显示，加载中和失败时显示占位图
 */
public class ImageDisplayer
{
	private final DisplayImageOptions options;

	public ImageDisplayer(Context context, int placeholderRes)
	{
		// RGB_565 takes two bytes per pixel instead of four and drops transparency.
		options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void display(ImageView imageView, String url)
	{
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void recycleBitmaps()
	{
		// Clears the loader's whole shared memory cache, not only images shown through this
		// instance; the disk cache stays.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
