package com.bralerio.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralerio.R;

/**
 * 开关：点击后滑块滑到另一端，滑到头时通知监听器
 */
public class SlideSwitch extends View
{
	public interface OnSlideSwitchListener
	{
		void onSwitchOn();

		void onSwitchOff();

		default void onOpen()
		{
			onSwitchOn();
		}

		default void onClose()
		{
			onSwitchOff();
		}
	}

	boolean isOpen;
	OnSlideSwitchListener slideListener;
	int restLeft, maxLeft, minLeft, currentLeft, alpha;
	private int themeColor = Color.rgb(0xff, 0x6a, 0x8a);
	private int shape = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlideSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
			themeColor = a.getColor(R.styleable.slideswitch_themeColor, themeColor);
			isOpen = a.getBoolean(R.styleable.slideswitch_isOpen, false);
			shape = a.getInt(R.styleable.slideswitch_shape, shape);
			a.recycle();
		}
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float d = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (56 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		minLeft = 0;
		maxLeft = Math.max(0, w - h);
		restLeft = isOpen ? maxLeft : minLeft;
		currentLeft = restLeft;
		alpha = isOpen ? 255 : 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float r = shape == 1 ? getHeight() / 2f : 0;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(Color.LTGRAY);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(themeColor);
		paint.setAlpha(Math.max(0, Math.min(255, alpha)));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		int gap = getHeight() / 10;
		rect.set(currentLeft + gap, gap, currentLeft + getHeight() - gap, getHeight() - gap);
		canvas.drawRoundRect(rect, r, r, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		return true;
	}

	@Override
	public boolean performClick()
	{
		super.performClick();
		moveToDest(!isOpen);
		return true;
	}

	/** 滑到一端，动画结束时改变状态并通知监听器 */
	public void moveToDest(boolean toOpen)
	{
		ValueAnimator animator = ValueAnimator.ofInt(currentLeft, toOpen ? maxLeft : minLeft);
		animator.setDuration(200);
		animator.addUpdateListener(new SlideSwitchUpdateListener(this));
		animator.addListener(new SlideSwitchAnimationListener(this, toOpen));
		animator.start();
	}

	/** 直接设置状态（不播放动画），并通知监听器 */
	public void setState(boolean isOpen)
	{
		this.isOpen = isOpen;
		restLeft = isOpen ? maxLeft : minLeft;
		currentLeft = restLeft;
		alpha = isOpen ? 255 : 0;
		invalidateView();
		if (slideListener != null)
		{
			if (isOpen)
				slideListener.onOpen();
			else
				slideListener.onClose();
		}
	}

	public void setSlideListener(OnSlideSwitchListener listener)
	{
		slideListener = listener;
	}

	public void invalidateView()
	{
		postInvalidate();
	}
}
