package com.bralerio.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 我的频道GridView：长按格子拖动换位置，编辑时格子抖动
 */
public class DragGrid extends GridView {
	int startPosition, dragPosition, dropPosition;
	int itemHeight, itemWidth, itemTotalCount, columnCount, rowCount, remainder;
	int downX, downY, dragPointX, dragPointY, dragOffsetX, dragOffsetY;
	ViewGroup dragItemView;
	Vibrator vibrator;
	boolean isMoving = false;
	String lastAnimationId;
	private Bitmap dragBitmap;
	private int dragX, dragY;
	private boolean editing = false;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			setOnItemLongClickListener(new DragLongClickListener(this, MotionEvent.obtain(ev)));
		}
		return super.onInterceptTouchEvent(ev);
	}

	void prepareDrag() {
		columnCount = getNumColumns();
		dragBitmap = null;
		isMoving = false;
	}

	void startDrag(Bitmap bitmap, int rawX, int rawY) {
		dragBitmap = bitmap;
		dragX = rawX - dragOffsetX - dragPointX;
		dragY = rawY - dragOffsetY - dragPointY;
		invalidate();
	}

	void onDragStart() {
		dropPosition = dragPosition;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap != null && dragPosition != AdapterView.INVALID_POSITION) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragX = (int) ev.getRawX() - dragOffsetX - dragPointX;
				dragY = (int) ev.getRawY() - dragOffsetY - dragPointY;
				View current = getChildAt(dragPosition - getFirstVisiblePosition());
				if (current != null)
					current.setVisibility(View.INVISIBLE);
				if (!isMoving)
					shiftTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 把拖动的格子和目标之间的格子各移一格，最后一个动画结束时由DragAnimationListener换位置 */
	private void shiftTo(int target) {
		// 第一个（瞬间）和最后一个（编辑）格子不动
		if (target == AdapterView.INVALID_POSITION || target == dragPosition || target == 0 || target == itemTotalCount - 1)
			return;
		dropPosition = target;
		int step = target > dragPosition ? 1 : -1;
		isMoving = true;
		for (int i = dragPosition + step; i != target + step; i += step) {
			View from = getChildAt(i - getFirstVisiblePosition());
			View to = getChildAt(i - step - getFirstVisiblePosition());
			if (from == null || to == null)
				continue;
			Animation animation = new TranslateAnimation(0, to.getLeft() - from.getLeft(), 0, to.getTop() - from.getTop());
			animation.setFillAfter(true);
			animation.setDuration(300L);
			if (i == target) {
				lastAnimationId = animation.toString();
				animation.setAnimationListener(new DragAnimationListener(this));
			}
			from.startAnimation(animation);
		}
	}

	private void stopDrag() {
		dragBitmap = null;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
			View lay = getChildAt(i).findViewById(com.bralerio.R.id.item_lay);
			lay.setSelected(false);
			lay.setEnabled(true);
		}
		requestDisallowInterceptTouchEvent(false);
		invalidate();
		if (editing)
			startEdit();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null)
			canvas.drawBitmap(dragBitmap, dragX, dragY, null);
	}

	/** 编辑状态：格子抖动 */
	public void startEdit() {
		editing = true;
		for (int i = 0; i < getChildCount(); i++) {
			Animation shake = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			shake.setDuration(100L);
			shake.setRepeatMode(Animation.REVERSE);
			shake.setRepeatCount(Animation.INFINITE);
			getChildAt(i).startAnimation(shake);
		}
	}

	public void stopEdit() {
		editing = false;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).clearAnimation();
	}
}
