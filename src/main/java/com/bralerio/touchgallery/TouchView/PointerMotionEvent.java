/*
 * Wraps a MotionEvent so that per-pointer X and Y are read directly from the wrapped event's
 * multi-pointer getters, which give current positions.
 */
package com.bralerio.touchgallery.TouchView;

import android.view.MotionEvent;

public class PointerMotionEvent extends MotionEventWrapper {
    /**
     * 根据MotionEvent创建一个新的PointerMotionEvent实例
     */
    protected PointerMotionEvent(MotionEvent motionEvent) {
        super(motionEvent);
    }

    /**
     * 获取此事件中指定指示的x坐标。 --当前x , 而不是 初始x
     */
    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    /**
     * 获取此事件中指定指示的y坐标。  --当前y,  而不是 初始y
     */
    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
