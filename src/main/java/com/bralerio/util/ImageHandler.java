/*
 * Runs on the looper of the thread that created it and passes each message's Bitmap, with the
 * stored ImageView, to the callback.
 */
package com.bralerio.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler {
    final  NetworkImageLoader loader;
	private final NetworkImageLoader.ImageCallback callback;
	private final ImageView imageView;

	ImageHandler(final NetworkImageLoader loader,
                     NetworkImageLoader.ImageCallback callback, ImageView imageView) {
        super();
        this.loader = loader;
		this.callback = callback;
		this.imageView = imageView;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		callback.onImageReady(imageView, (Bitmap)msg.obj);
	}
}
