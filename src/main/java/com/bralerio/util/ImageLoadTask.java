/*
 * Runs on AsyncImageLoader's pool. It downloads one URL through the shared BitmapCache, caching if
 * asked, then posts a ResultDeliveryTask to the loader's handler. The callback and in-flight
 * cleanup therefore happen on that handler's thread, and a failed download delivers null.
 */
package com.bralerio.util;

import android.graphics.Bitmap;

class ImageLoadTask implements Runnable {  
    final  AsyncImageLoader loader;
    private final AsyncImageLoader.ImageLoadCallback callback;  
    private final String url;  
    private final  boolean useCache;  
  
    ImageLoadTask(  AsyncImageLoader loader, String url, boolean useCache,  
            AsyncImageLoader.ImageLoadCallback callback) {
      this.loader = loader;  
        this.url = url;  
        this.useCache = useCache;  
        this.callback = callback;  
    }  
  
    @Override  
    public void run() {  
        final Bitmap result = AsyncImageLoader.cacheManager.downloadBitmap(url, useCache);  
        //当前线程中创建的Handler（主线程），可以发送一个消息让主线程执行一段代码  
        loader.handler.post(new ResultDeliveryTask(this, callback, result, url));  
    }  
}
