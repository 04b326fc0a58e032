/*
 * Draws a vertical wheel of text items from an adapter, with the current item centred on a shaded
 * band, and moves the current item as a finger drags. onTouchEvent adds drag distance to offset
 * and, at each half row passed, shifts currentItem through setCurrentItem, which wraps on a cyclic
 * wheel and notifies change listeners. onDraw paints the items around currentItem, shifted by the
 * leftover offset. Scroll listeners hear a start on touch down and a finish on up or cancel;
 * release snaps the wheel back with no fling.
 */
package com.bralerio.wheelview.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bralerio.wheelview.datepicker.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/** A wheel of items: the middle one is current; dragging up or down moves it one item per item height. */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();
	/**
	 * Row height is twice the 18sp text size, fixed at construction.
	 */
	private final int itemHeight;
	/**
	 * offset is the drag distance not yet turned into item steps, in pixels, positive downward.
	 */
	private float lastY, offset;
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		centerPaint.setColor(0x2200A0E9);
		itemHeight = (int) (textPaint.getTextSize() * 2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index current (wrapped on a cyclic wheel, ignored when out of range otherwise); tells the changed listeners. */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			// Also wraps negatives: with 12 items, -1 gives ((-1 % 12) + 12) % 12 = 11, and 12
			// gives 0.
			index = ((index % count) + count) % count;
		}
		// Listeners are not told when the index stays the same.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, index);
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addScrollListener(OnWheelScrollListener listener) {
		// Another name for addScrollingListener; both add to one list.
		addScrollingListener(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		addChangingListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the wheel is three rows wide; the height asks for visibleItems rows,
		// for example 5, within the parent's spec.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? itemHeight * 3 : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, centerPaint);
		if (count == 0)
			return;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// One extra row past each edge is drawn so rows that the offset slides in are not missing:
		// with 5 visible, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				if (!cyclic)
					continue;
				index = ((index % count) + count) % count;
			}
			// The centre line plus the row's distance and the drag offset, minus half of ascent
			// plus descent, so the text centres vertically on that point.
			float y = centerY + i * itemHeight + offset - (fm.ascent + fm.descent) / 2;
			canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null)
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking the drag away from the wheel.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			offset = 0;
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Rounds to whole rows: with itemHeight 60, a 35 px drag down gives 1 step.
			int steps = Math.round(offset / itemHeight);
			if (steps != 0) {
				int count = viewAdapter.getItemsCount();
				// Dragging down, a positive offset, brings earlier items to the centre, so steps
				// are subtracted.
				int target = currentItem - steps;
				if (!cyclic)
					target = Math.max(0, Math.min(count - 1, target));
				// Removes only the rows actually moved: an offset of 70 with height 60 moves one
				// row and leaves 10, and at a clamped end nothing is removed.
				offset -= (currentItem - target) * itemHeight;
				setCurrentItem(target);
			}
			if (!cyclic)
				offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the wheel snaps back to the current item, with no fling or settle
			// animation.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners)
					l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
