/*
 * Thin wrapper over a MotionEvent that exposes the action and coordinates, where wrap always
 * returns a PointerMotionEvent. In this base class the indexed getters ignore the index and read
 * the first pointer.
 */
package com.bralerio.touchgallery.TouchView;

import android.view.MotionEvent;

/**
 * MotionEvent 的包装，单点时只取第一个触点，多点由 PointerMotionEvent 取各触点
 */
public class MotionEventWrapper {
    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper wrap(MotionEvent event) {
        return new PointerMotionEvent(event);
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getX(int pointerIndex) {
        return event.getX();
    }

    public float getY(int pointerIndex) {
        return event.getY();
    }
}
