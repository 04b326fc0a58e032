/*
 * Shows a remote image in an ImageView. This happens only when a network is available and the URL
 * contains http or Http and also .jpg or .png anywhere. It then makes an AsyncImageLoader with
 * disk caching in the app cache directory and loads through the cache into an ImageViewCallback.
 * Otherwise the view is left unchanged.
 */
package com.bralerio.util;

import android.widget.ImageView;

import com.bralerio.app.Application;

public class ImageLoadHelper {
    /**
     * @category 加载图片
     * @param url
     *            资源url
     * @param view
     *            加载完成显示的imageview
     * */
    public static void loadImage(String url, ImageView view) {
        // 是否有可用的网络
        if (NetworkUtils.isNetworkAvailable(Application.context)) {
            // 判断 是否是网络资源
            if ((url.contains("http") || url.contains("Http"))
                    && (url.contains(".jpg") || url.contains(".png"))) {
                AsyncImageLoader loader = new AsyncImageLoader(
                        Application.context);
                loader.setDiskCacheEnabled(true);
                loader.setCacheDir(Application.context.getCacheDir()
                        .getAbsolutePath()); // 注意不要频繁改变缓存目录
                loader.loadBitmap(url, true, new ImageViewCallback(view));
            }
        }
    }
}
