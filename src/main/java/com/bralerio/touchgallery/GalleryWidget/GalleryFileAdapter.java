/*
 * Pager adapter over local file paths in which each page is a new FileTouchImageView, whose setUrl
 * starts loading that file; GalleryPager adds and removes the pages.
 */
package com.bralerio.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralerio.touchgallery.TouchView.FileTouchImageView;

import java.util.List;

/**
 * 本地图片文件的页面，每页一个 FileTouchImageView
 */
public class GalleryFileAdapter extends GalleryPager {
    private final Context context;
    private final List<String> paths;

    public GalleryFileAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    protected View createPage(ViewGroup container, int position) {
        FileTouchImageView page = new FileTouchImageView(context);
        // Pages are never reused, so every instantiation starts a fresh load.
        page.setUrl(paths.get(position));
        return page;
    }
}
