/*
 * Keeps the running Application in four static fields that all point at the same object. It also
 * sets up Universal Image Loader with default settings once, at process start.
 */
package com.bralerio.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用对象，各处以 instance / context / appContext / a 取用同一个对象
 */
public class Application extends android.app.Application
{
	public static Application instance;
	public static Application context;
	public static Application appContext;
	public static Application a;

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
		context = this;
		appContext = this;
		a = this;
		// Image loading needs this initialization first. Application.onCreate runs before any
		// activity is created.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
