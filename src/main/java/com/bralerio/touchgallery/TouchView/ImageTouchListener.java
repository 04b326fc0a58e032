/*
 * Turns touches on a TouchImageView into dragging, pinch zoom, single tap and double tap by
 * changing the view's own fields: its matrix, mode, scale, distances and timings. Each event goes
 * first to the view's ScaleGestureDetector, if one is set. Then a switch on the action updates
 * that state. Every call ends by applying the matrix and invalidating. mode 0 is idle, 1 is drag
 * and 2 is pinch. ACTION_DOWN sets 1 and ACTION_POINTER_DOWN sets 2, so the MOVE branch depends on
 * those earlier events. Returning false tells Android the listener did not consume the event.
 */
package com.bralerio.touchgallery.TouchView;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Timer;

/**
 * imageview, touch事件的监听器
 */
class ImageTouchListener implements View.OnTouchListener
{
    final TouchImageView view;

    ImageTouchListener(TouchImageView view)
    {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {

        MotionEventWrapper event = MotionEventWrapper.wrap(rawEvent);

        if(view.scaleDetector != null)
        	((ScaleGestureDetector)view.scaleDetector).onTouchEvent(rawEvent);

        // PointF:(Float), Point(Integer)
        view.fillMatrixValues();
        PointF curr = new PointF(event.getX(), event.getY());

        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
        	view.touchEnded = false; // 按下不是结束事件, 所以设置false
            // Snapshot of the matrix at the start of the gesture.
            view.savedMatrix.set(view.matrix); // 缓存以前的m
            view.last.set(event.getX(), event.getY()); // 当前点
            view.start.set(view.last);	// 初始点
            view.mode = 1;   // 可以看到, 按下事件, 默认为拖动
            break;
        case MotionEvent.ACTION_MOVE:
        	view.touchEnded = false; // 移动不是结束事件, 所以设置false
            if (view.mode == 1) // 移动事件下, 如果为拖动状态, 执行拖动的操作
            {
                float dx = curr.x - view.last.x;
                float dy = curr.y - view.last.y;
                long thisTime = System.currentTimeMillis();
                // Speed in pixels per millisecond, damped by 0.9. For example, 20 px moved in 10
                // ms gives 2 * 0.9 = 1.8.
                view.velocity = (float)view.distance(curr, view.last) / (thisTime - view.lastDragTime) * 0.9f;
                view.lastDragTime = thisTime;
                // Only the step since the previous MOVE is applied, because last is moved forward
                // after each step.
                view.checkAndSetTranslate(dx, dy);
                view.lastDelta.set(dx, dy);
                view.last.set(curr.x, curr.y);
            }
            else if (view.scaleDetector == null && view.mode == 2)  // 移动事件下, 如果为缩放且没有ScaleGestureDetector, 执行缩放的操作
            {
                float newDist = view.spacing(event);

                // A pinch needs two pointers. With one left, the event is skipped.
                if (rawEvent.getPointerCount() < 2) {
                    break;
                }

                // Changes under 10 px or over 50 px are ignored, and oldDist is left as it was, so
                // slow pinches build up until they pass 10. For example, with oldDist 200, newDist
                // 205 is skipped, while 230 gives a factor of 1.15.
                if ( 10f > Math.abs(view.oldDist - newDist) ||
                        Math.abs(view.oldDist - newDist) > 50) {
                    break;
                }

                float mScaleFactor = newDist/view.oldDist;
                view.oldDist = newDist;  // 更新两点间的距离
                float origScale = view.currentScale;
                view.currentScale *= mScaleFactor;

                // The scale is clamped and the factor recomputed so the matrix lands exactly on
                // the limit. For example, at 2.8 with factor 1.2 and max 3, the scale would be
                // 3.36, so it is set to 3 and the factor becomes 3/2.8 ≈ 1.071.
                if(view.currentScale > view.maxScale)
            	{
                	view.currentScale = view.maxScale;
                	mScaleFactor = view.maxScale/origScale;
            	}
            	else if(view.currentScale < view.minScale) // scale 的下限
            	{
            		view.currentScale = view.minScale;
            		mScaleFactor = view.minScale/origScale;
            	}
        		view.updateBounds();

                // If image can't grow any wider than the view, scale it
                // around the center of the view.
            	// 小于 padding 区域, 缩放的时候, 图片中心不动!!!
                if (view.origWidth * view.currentScale <= view.viewWidth
                        || view.origHeight * view.currentScale <= view.viewHeight)
                {
                    view.matrix.postScale(mScaleFactor, mScaleFactor,
                            view.viewWidth / 2.0f, view.viewHeight / 2.0f);

                    if(mScaleFactor < 1)
                    {
                      	view.fillMatrixValues();
                		if(mScaleFactor < 1)
                			view.adjustPosition();
                    }
                }
                else // 大于 padding 区域, 则按照两点间的中点进行放大或者缩小
                {
                	// 我们在放大和缩小的时候, 中心点就是两点间的中点.
                    curr = view.midPointOf(event);

                    view.matrix.postScale(mScaleFactor, mScaleFactor, curr.x, curr.y);

                    view.fillMatrixValues();
                    if(mScaleFactor < 1)
                    {
                    	// 在缩小的时候, 把图片平移回边界以内.
                        if(view.matrixX < -view.right)
                            view.matrix.postTranslate(-(view.matrixX + view.right), 0);
                        else if(view.matrixX > 0)
                            view.matrix.postTranslate(-view.matrixX, 0);
                        if(view.matrixY < -view.bottom)
                            view.matrix.postTranslate(0, -(view.matrixY + view.bottom));
                        else if(view.matrixY > 0)
                            view.matrix.postTranslate(0, -view.matrixY);
                    }
                }

                // 更新完matrix 后的处理
                view.onZoomChanged();
            }
            break;
        case MotionEvent.ACTION_UP:
        	view.touchEnded = true; // 结束事件, 所以设置true
            view.mode = 0;
            // Movement under 10 px on both axes since ACTION_DOWN counts as a tap.
            int xDiff = (int) Math.abs(event.getX() - view.start.x);
            int yDiff = (int) Math.abs(event.getY() - view.start.y);
            if (xDiff < 10 && yDiff < 10) // 几乎没有移动, 视为点击
            {
                long pressTime = System.currentTimeMillis();
                // A second tap within 600 ms is a double tap. It cancels the pending single-tap
                // timer.
                if (pressTime - view.lastClickTime <= 600) // 双击
                {
                    if (view.clickTimer != null)
                        view.clickTimer.cancel();
                    // At a scale of exactly 1 it zooms to maxScale around the tap point. At any
                    // other scale it returns to minScale around the view centre.
                    if (view.currentScale == 1)
                    {
                        float targetScale = view.maxScale / view.currentScale;
                        view.matrix.postScale(targetScale, targetScale, view.start.x, view.start.y);
                        view.currentScale = view.maxScale;
                    }
                    else
                    {
                        view.matrix.postScale(view.minScale / view.currentScale, view.minScale / view.currentScale,
                                view.viewWidth / 2.0f, view.viewHeight / 2.0f);
                        view.currentScale = view.minScale;
                    }
                    view.updateBounds();
                    view.checkAndSetTranslate(0, 0);
                    // Clearing the time makes a third tap start a new pair instead of another
                    // double tap.
                    view.lastClickTime = 0;
                }
                else // 单击, 延时处理以等待可能的第二次点击
                {
                    view.lastClickTime = pressTime;
                    // The single tap runs through SingleTapTask after 300 ms on the Timer's
                    // thread, unless a second tap cancels it first.
                    view.clickTimer = new Timer();
                    view.clickTimer.schedule(view.new SingleTapTask(), 300);
                }
                if (view.currentScale == view.minScale)
                    view.adjustPosition();
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one finger ends the pinch and sets mode 0, so the remaining finger does not
            // drag until the next ACTION_DOWN.
            view.mode = 0;
            view.velocity = 0;
            view.savedMatrix.set(view.matrix);
            view.oldDist = view.spacing(event);
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            view.oldDist = view.spacing(event);
            // Pinch mode starts only when the two fingers are more than 10 px apart.
            if (view.oldDist > 10f)
            {
                view.savedMatrix.set(view.matrix);
                view.midPoint(view.mid, event);
                view.mode = 2;
            }
            break;
        }

        view.setImageMatrix(view.matrix);
        view.invalidate();
        return false;
    }
}
