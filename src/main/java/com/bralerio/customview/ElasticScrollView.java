/*
 * Gives a scroll view an elastic pull at its top and bottom. While the view is scrolled to an
 * edge, vertical moves shift the first child by half the finger's travel through layout instead of
 * scrolling, and the first such shift records the child's original bounds. On release an animation
 * translates the child back toward those bounds. Interception picks one direction per gesture:
 * vertical drags are taken from children, horizontal ones are left to them.
 */
package com.bralerio.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ElasticScrollView extends ScrollView {
    View contentView;
    private float lastY;
    private int touchSlop;
    private float downY;
    private float downX;
    /**
     * Stays empty until the first edge drag records the child's bounds; a non-empty rect means the
     * child has been moved and must animate back.
     */
    Rect originalRect = new Rect();
    boolean elasticEnabled = true;
    /**
     * 0 means undecided, 1 horizontal and -1 vertical; it is reset on each press and on each
     * release or cancel.
     */
    private int pullDirection = 0;
    public ElasticScrollView(Context context) {
        super(context);
    }

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the first child is tracked, and without a child all elastic handling is skipped.
     */
    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleElasticTouch(ev);
        return super.onTouchEvent(ev);
    }

    private void handleElasticTouch(MotionEvent ev) {
        if (elasticEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastY = ev.getY();
                    super.onTouchEvent(ev);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float curY = ev.getY();
                    // Zero is used to mean no previous position, so the first move after a reset
                    // gives a delta of zero instead of a jump.
                    float lastY = this.lastY == 0 ? ev.getY() : this.lastY;
                    int dy = (int) (lastY - curY);
                    this.lastY = curY;
                    if (isAtEdge()) {
                        if (originalRect.isEmpty()) {
                            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                        }
                        // Half the delta is applied. Example: the finger moves down 40 px, so dy =
                        // -40 and the child moves 20 px down.
                        contentView.layout(contentView.getLeft(), contentView.getTop() - dy/2, contentView.getRight(), contentView.getBottom() - dy/2);
                    } else {
                        super.onTouchEvent(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    lastY = 0;
                    if (isRectChanged()) {
                    	animateBack();
                    }
                    super.onTouchEvent(ev);
                    break;
                }
            }
        }
    }


    private void animateBack() {
        // Animates from the child's current top to the recorded top; the end-of-animation handling
        // belongs to the attached listener.
        TranslateAnimation transAnima = new TranslateAnimation(0, 0, 0, originalRect.top - contentView.getTop());
        transAnima.setDuration(200);
        transAnima.setAnimationListener(new ElasticAnimationListener(this));
        contentView.startAnimation(transAnima);
    }

    private boolean isRectChanged() {
        return !originalRect.isEmpty();
    }

    /**
     * True at the top, or when the scroll offset equals the child's height minus the view's
     * height, which is the bottom.
     */
    private boolean isAtEdge() {
        int offset = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			// Once the direction is known it is kept: horizontal never intercepts, vertical always
			// does.
			if (pullDirection == 1) {
			} else if (pullDirection == -1) {
				intercept = true;
			} else {
				float x = ev.getX();
				int xDiff = (int) Math.abs(x - downX);
				boolean isPullX = xDiff > touchSlop;
				float y = ev.getY();
				int yDiff = (int) Math.abs(y - downY);
				boolean isPullY = yDiff > touchSlop;
				// Movement beyond touchSlop on one axis fixes the direction if that axis leads.
				// The reference point moves up each time so later comparisons use fresh deltas.
				if (isPullX) {
					if (xDiff >= yDiff) {
						pullDirection = 1;
					}
					downX = x;
				}
				if (isPullY) {
					if (yDiff > xDiff) {
						pullDirection = -1;
					}
					downY = y;
				}
			}
			break;
		}
		case MotionEvent.ACTION_DOWN:
			pullDirection = 0;
			downY = ev.getY();
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pullDirection = 0;
			break;
		default:
			break;
		}
		return intercept;
	}

}
