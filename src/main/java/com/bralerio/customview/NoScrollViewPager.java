/*
 * ViewPager whose swipe paging can be switched off. With setNoScroll(true) it neither intercepts
 * nor handles touch events, so gestures go to its children or parents, while setCurrentItem still
 * changes pages from code.
 */
package com.bralerio.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager
{
    private boolean noScroll = false;

    public NoScrollViewPager(Context context)
    {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) 
    {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
    	super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // Returning false tells the parent the pager did not use the event.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
        // Not intercepting leaves the whole gesture to the page's child views.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(event);
    }
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
