/*
 * Base ViewPager adapter whose pages are the views that subclasses create, each serving as its own
 * key. On each primary-item update it records the page on a GalleryViewPager container and tells
 * the indicator listener when the index has changed.
 */
package com.bralerio.touchgallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片浏览的页面适配器：翻到新的一页时通知页码监听器，并把当前页的图片交给 GalleryViewPager
 */
public abstract class GalleryPager extends PagerAdapter {

    public interface OnPageIndicatorListener {
        void onPageSelected(int index);
    }

    protected OnPageIndicatorListener indicatorListener;
    /**
     * Starting at -1 ensures that the first primary page, index 0, is reported.
     */
    private int currentPosition = -1;

    public void setOnPageIndicatorListener(OnPageIndicatorListener listener) {
        indicatorListener = listener;
    }

    protected abstract View createPage(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(container, position);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (container instanceof GalleryViewPager)
            ((GalleryViewPager) container).currentPage = (View) object;
        // ViewPager calls setPrimaryItem repeatedly for the same page, and comparing with
        // currentPosition reports each change only once.
        if (position != currentPosition) {
            currentPosition = position;
            if (indicatorListener != null)
                indicatorListener.onPageSelected(position);
        }
    }
}
