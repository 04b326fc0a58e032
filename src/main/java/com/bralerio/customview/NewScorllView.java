/*
 * ScrollView that lets its first child be dragged past the top or bottom edge and springs it back
 * on release. On each move while the scroll position sits at an edge, the child's layout shifts by
 * the finger delta, and its first bounds are saved in originalRect. On ACTION_UP a non-empty rect
 * starts a 300 ms translate animation, lays the child back out at the saved bounds and clears the
 * rect. The child is taken once in onFinishInflate; with none, touches go straight to ScrollView.
 */
package com.bralerio.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class NewScorllView extends ScrollView {
    private View contentView;
    private Rect originalRect = new Rect();
    private float lastY;
    private Context context;

    public NewScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; a ScrollView holds a single direct child.
        if (getChildCount() > 0) {
            this.contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.contentView == null) {
            return super.onTouchEvent(event);
        }
        handleTouch(event);
        return super.onTouchEvent(event);
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            this.lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float previousY = this.lastY;
            float currentY = event.getY();
            // Positive when the finger moves up; a move from 400 to 380 gives 20 and lifts the
            // child 20 px.
            int deltaY = (int) (previousY - currentY);
            this.lastY = currentY;
            if (isAtEdge()) {
                // 记录内容视图的原始位置，以便松手后回弹
                if (this.originalRect.isEmpty()) {
                    this.originalRect.set(this.contentView.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
                }
                this.contentView.layout(this.contentView.getLeft(), this.contentView.getTop() - deltaY, this.contentView.getRight(), this.contentView.getBottom() - deltaY);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isMoved())
            	animateBack();
            
            break;
        default:
            break;
        }
    }

    private boolean isAtEdge() {
        // Example: a child 1500 px tall in an 800 px view gives 700, the bottom edge.
        int maxScrollY = this.contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return (scrollY == 0) || (scrollY == maxScrollY);
    }

    private void animateBack() {
        // Built from the current top before the layout is reset, so the animation starts from the
        // dragged position.
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, this.contentView.getTop(), this.originalRect.top);
        animation.setDuration(300L);
        this.contentView.startAnimation(animation);
        this.contentView.layout(this.originalRect.left, this.originalRect.top, this.originalRect.right, this.originalRect.bottom);
        // An empty rect means no spring-back is pending, and the next edge drag saves fresh
        // bounds.
        this.originalRect.setEmpty();
    }

    private boolean isMoved() {
        return !this.originalRect.isEmpty();
    }
}
