/*
 * Runs on AsyncImageLoader's handler thread after a download. It calls the callback with the
 * bitmap, possibly null, then removes the URL from loadingUrls so later loadBitmap calls for it
 * are accepted. A callback that throws leaves the URL marked in flight.
 */
package com.bralerio.util;

import android.graphics.Bitmap;

class ResultDeliveryTask implements Runnable {  
    private final AsyncImageLoader.ImageLoadCallback callback;  
    private final Bitmap bitmap;  
    private final String url;  
    final ImageLoadTask task;  
  
    ResultDeliveryTask(ImageLoadTask task, AsyncImageLoader.ImageLoadCallback callback,  
            Bitmap bitmap, String url) {
        this.task = task;  
        this.callback = callback;  
        this.bitmap = bitmap;  
        this.url = url;  
    }  
  
    @Override  
    public void run() {  
        if (callback != null)  
            callback.onLoaded(bitmap, url);  
        AsyncImageLoader.loadingUrls.remove(url);  
    }  
}
