/*
 * Process-wide wrapper around Universal Image Loader for displaying local files. The first call to
 * with initializes the library with its default configuration if it is not already initialized;
 * later calls reuse that instance and ignore the context passed.
 */
package com.bralerio.photopicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 本地图片加载（Universal Image Loader 读 file://）
 */
public class PhotoLoader
{
	private static PhotoLoader loader;

	private PhotoLoader(Context context)
	{
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	public static synchronized PhotoLoader with(Context context)
	{
		if (loader == null)
			loader = new PhotoLoader(context);
		return loader;
	}

	public static PhotoLoader getLoader(Context context)
	{
		return with(context);
	}

	/** thumbnail 为 true 时按小图解码 */
	public void display(ImageView view, Drawable placeholder, String path, boolean thumbnail)
	{
		// Options are rebuilt on each call; results are cached in memory, and EXIF orientation is
		// applied when decoding.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.cacheInMemory(true).considerExifParams(true).build();
		if (thumbnail)
			ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(view), options, new ImageSize(200, 200), null, null);
		else
			ImageLoader.getInstance().displayImage("file://" + path, view, options);
	}
}
