/*
 * LinearLayout that draws page-indicator dots for a ScrollLayout, showing at most three at a time.
 * bindScrollLayout takes the page count from the layout's children, draws once and registers a
 * PageControlListener. updateIndicators rebuilds the row each time: it picks the group of three
 * that holds the current page and adds empty ImageViews as spacers when pages exist before or
 * after that group.
 */
package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralerio.R;

/**
 * 页面指示器容器View
 */
public class PageControlView extends LinearLayout
{

    private Context context;
    
    /**
     * Read from the child count at bind time only.
     */
    private int pageCount;
    
	public void bindScrollLayout(ScrollLayout scrollLayout)
	{
		this.pageCount =  scrollLayout.getChildCount();
		this.updateIndicators(scrollLayout.getCurrentScreenIndex());
		scrollLayout.setOnScreenChangeListener(new PageControlListener(this));
	}

	
	/**
	 * 构造函数
	 * @param context     Context
	 */
	public PageControlView(Context context) 
	{
		super(context);
		setContext(context);
	}
	
	/**
	 * 构造函数
	 */
	public PageControlView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setContext(context);
	}
	
	/**
	 * 设置上下文
	 * @param context
	 */
	private void setContext(Context context) 
	{
		this.context = context;
	}

	/**
	 * 设置指示器
	 * @param currentScreenIndex  当前滚动层的index
	 */
	void updateIndicators(int currentScreenIndex)
	{
		this.removeAllViews();
		// One-based page number, used for the grouping.
		int current = currentScreenIndex + 1;
		int count = pageCount;

		// A single page shows no dots; the row was already cleared above.
		if (count > 1)
		{
            int previousPageEnd = 0;
            final int PAGE_MAX_COUNT = 3;
            int pageShowIndex = current;
            // Example: page 3 gives 3 % 3 == 0 and an end of 0, so the group starts at 0 (pages 1
            // to 3); page 4 gives 4 / 3 = 1, so the group starts at 3 (pages 4 to 6).
            if (pageShowIndex % PAGE_MAX_COUNT == 0)
            {            
                previousPageEnd = pageShowIndex / PAGE_MAX_COUNT - 1;
            }
            else
            {
                previousPageEnd = pageShowIndex / PAGE_MAX_COUNT;
            }
            int previousShowPageIndex = previousPageEnd*PAGE_MAX_COUNT;  
            if (previousShowPageIndex < 0) 
            {
            	previousShowPageIndex = 0;
            }
            	
            // Pages above 3 mean an earlier group exists.
            if (pageShowIndex > PAGE_MAX_COUNT)
            {
            	// 前面还有页面，添加一个空白占位视图
            	ImageView textView = new ImageView(context);
            	this.addView(textView);
            }
            

            for (int i=0; i<PAGE_MAX_COUNT; i++)
            {
            	// Stops at the last page; with 5 pages and page 4 current, dots are drawn only for
            	// pages 4 and 5.
            	if ( (previousShowPageIndex + i + 1) > count || count < 2) 
            	{
					break;
				}
            	
    			ImageView imageView = new ImageView(context);
    			
            	// The dot for the current page gets the focused image.
            	if (previousShowPageIndex+i+1 == pageShowIndex) 
            	{
            		imageView.setImageResource(R.drawable.page_indicator_focused);
                    
				}
            	else 
            	{
            		imageView.setImageResource(R.drawable.page_indicator_unfocused);
            	}
                
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.leftMargin = 10;
                params.rightMargin = 10;
    			
    			
    			imageView.setLayoutParams(params);
        		this.addView(imageView);
    		}
            
            // Example: 7 pages with page 4 current gives 7 > 3 + 3, so a trailing spacer follows.
            if (count > previousShowPageIndex + PAGE_MAX_COUNT) 
            {
            	// 后面还有页面，添加一个空白占位视图
            	ImageView textView = new ImageView(context);
            	this.addView(textView);
            }
		}
	}
		

}
