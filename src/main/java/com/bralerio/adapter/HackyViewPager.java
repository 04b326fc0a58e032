/*
 * Guards ViewPager touch handling. Both overrides call the ViewPager implementation and swallow
 * any IllegalArgumentException or ArrayIndexOutOfBoundsException it throws. A swallowed intercept
 * returns false, leaving the gesture to the child views. A swallowed dispatch reports the event as
 * not handled.
 */
package com.bralerio.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

// A ViewPager that catches exceptions thrown while handling touch events
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;

		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("HackyViewPager",	"hacky viewpager error1");
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e("HackyViewPager", "hacky viewpager error2");
		}

		return result;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event){
	      try{
	        return super.dispatchTouchEvent(event);
	      }
	      catch(IllegalArgumentException ex){
	        return false;
	      }
	      catch(ArrayIndexOutOfBoundsException ex){
	        return false;
	      }
	  }
}
