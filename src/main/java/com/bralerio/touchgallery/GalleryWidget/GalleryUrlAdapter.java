/*
 * Pager adapter over image URLs in which each page is a new UrlTouchImageView given its URL;
 * GalleryPager handles adding, removing and page tracking.
 */
package com.bralerio.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralerio.touchgallery.TouchView.UrlTouchImageView;

import java.util.List;

/**
 * 网络图片的页面，每页一个 UrlTouchImageView
 */
public class GalleryUrlAdapter extends GalleryPager {
    private final Context context;
    private final List<String> urls;

    public GalleryUrlAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    protected View createPage(ViewGroup container, int position) {
        UrlTouchImageView page = new UrlTouchImageView(context);
        // Pages are rebuilt rather than reused, so setUrl is called on every instantiation.
        page.setUrl(urls.get(position));
        return page;
    }
}
