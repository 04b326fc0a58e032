/*
 * ViewPager that stops intercepting touches while the current page's image is zoomed past its
 * fitted size, so drags pan the image instead of turning the page. GalleryPager keeps currentPage
 * up to date.
 */
package com.bralerio.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralerio.touchgallery.TouchView.FileTouchImageView;
import com.bralerio.touchgallery.TouchView.TouchImageView;
import com.bralerio.touchgallery.TouchView.UrlTouchImageView;

/**
 * 图片放大时，拖动交给当前页的图片，不翻页
 */
public class GalleryViewPager extends ViewPager {

    View currentPage;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean imageZoomed() {
        TouchImageView image = null;
        if (currentPage instanceof UrlTouchImageView)
            image = ((UrlTouchImageView) currentPage).getImageView();
        if (currentPage instanceof FileTouchImageView)
            image = ((FileTouchImageView) currentPage).getImageView();
        // Counts as zoomed above 1 percent over the fit scale: for a 1080 by 1920 view and a 2000
        // by 1000 image the fit scale is 0.54, so a scale of 0.55 counts.
        return image != null && image.getImageMatrix().mapRadius(1f) > 1.01f * minScaleOf(image);
    }

    private static float minScaleOf(TouchImageView image) {
        // Without a drawable or a size, the minimum is Float.MAX_VALUE, so the image never counts
        // as zoomed.
        if (image.getDrawable() == null || image.getWidth() == 0 || image.getDrawable().getIntrinsicWidth() <= 0)
            return Float.MAX_VALUE;
        return Math.min((float) image.getWidth() / image.getDrawable().getIntrinsicWidth(),
                (float) image.getHeight() / image.getDrawable().getIntrinsicHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (imageZoomed())
            return false;
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
