package com.bralerio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动翻页的容器，每个子View占一屏
 */
public class ScrollLayout extends ViewGroup {

	public interface PageChangeListener {
		void onPageChanged(int page);
	}

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentScreen = 0;
	private float lastX;
	private PageChangeListener pageChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public int getCurrentScreenIndex() {
		return currentScreen;
	}

	public void setOnScreenChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		currentScreen = 0;
		scrollTo(0, 0);
	}

	public void snapToScreen(int screen) {
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (screen != currentScreen) {
			currentScreen = screen;
			if (pageChangeListener != null)
				pageChangeListener.onPageChanged(currentScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			lastX = ev.getX();
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (lastX - event.getX()), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			if (velocityX > 600)
				snapToScreen(currentScreen - 1);
			else if (velocityX < -600)
				snapToScreen(currentScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
