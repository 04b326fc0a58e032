/*
 * Loads bitmaps for URLs without blocking the caller. loadBitmap first asks the shared BitmapCache
 * for a memory or disk hit and calls the callback at once on a hit. On a miss it marks the URL in
 * loadingUrls and submits an ImageLoadTask to a three-thread pool. The cache map, cache manager,
 * in-flight set and executor are static, so every instance shares them. Each instance's handler
 * belongs to the thread that built it and later carries results back there.
 */
package com.bralerio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {  
    private static Map<String, SoftReference<Bitmap>> cache =  
        new HashMap<String, SoftReference<Bitmap>>();  
    static BitmapCache cacheManager = new BitmapCache(cache);  
    static HashSet<String> loadingUrls = new HashSet<String>();  
    private static ExecutorService executor;  
    /**
     * The no-argument Handler binds to the constructing thread's looper and throws if that thread
     * has none, so loaders must be created on a looper thread such as the main thread.
     */
    Handler handler = new Handler(); // 获得当前线程的Handler  
  
    public interface ImageLoadCallback {  
        void onLoaded(Bitmap resultBitmap, String url);  
    }  
  
    public AsyncImageLoader(Context context) {  
        initExecutor();  
        String cacheDir = context.getCacheDir().getAbsolutePath();  
        setCacheDir(cacheDir);  
    }  
  
    public void setDiskCacheEnabled(boolean isEnable) {  
        cacheManager.setDiskCacheEnabled(isEnable);  
    }  
  
    public void setCacheDir(String dir) {  
        cacheManager.setCacheDir(dir);  
    }  
  
    public static void initExecutor() {  
        // The pool is replaced only when absent or shut down, so each new loader reuses the
        // running pool.
        if (executor == null || executor.isShutdown() || executor.isTerminated())  
            executor = Executors.newFixedThreadPool(3);  
    }  
  
    public void loadBitmap(String url, boolean isUseCache,  
            ImageLoadCallback callback) {  
        // A repeat request for a URL still in flight is dropped with only a log line, and its
        // callback is never called.
        if (loadingUrls.contains(url)) {  
            Log.i("AsyncImageLoader", "###该图片正在下载，不能重复下载！");  
        } else {  
            Bitmap cacheResult = cacheManager.getBitmap(url);  
            if (cacheResult != null) {  
                if (callback != null)  
                    callback.onLoaded(cacheResult, url);  
            } else {  
                loadingUrls.add(url);  
                executor.submit(new ImageLoadTask(this, url, isUseCache,  
                        callback));  
            }  
        }  
    }
}
