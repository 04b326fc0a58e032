/*
 * ImageView whose picture is positioned by a Matrix; init installs an ImageTouchListener, and the
 * package-private fields and helpers are open to code in the same package. fitImage scales the
 * drawable to fit, centres it and resets currentScale to 1 whenever a drawable is set or the view
 * is measured. The translation helpers change only matrix, and the change appears once
 * onZoomChanged sets it on the view.
 */
package com.bralerio.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可拖动、双指缩放、双击放大的图片，触摸由 ImageTouchListener 处理
 */
public class TouchImageView extends ImageView {

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    /** 0 空闲, 1 拖动, 2 缩放 */
    int mode = 0;
    PointF last = new PointF();
    PointF start = new PointF();
    PointF lastDelta = new PointF(0, 0);
    PointF mid = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    /**
     * Zoom relative to the fitted picture; fitImage sets it back to 1.
     */
    float currentScale = 1f;
    float oldDist = 1f;
    float velocity = 0;
    long lastDragTime = 0;
    long lastClickTime = 0;
    boolean touchEnded = true;
    Timer clickTimer;
    /** ScaleGestureDetector，为 null 时由 ImageTouchListener 自己计算双指缩放 */
    Object scaleDetector;
    /**
     * matrixX and matrixY cache the translation read by fillMatrixValues, and right and bottom are
     * the panning limits that updateBounds derives from currentScale.
     */
    float matrixX, matrixY, right, bottom;
    float origWidth, origHeight, viewWidth, viewHeight;
    private float redundantXSpace, redundantYSpace;
    private final float[] values = new float[9];
    private OnClickListener clickListener;

    public TouchImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        super.setClickable(true);
        matrix.setTranslate(1f, 1f);
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ImageTouchListener(this));
    }

    /** 单击在等待双击之后才交给这个监听器 */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so the View's own click dispatch never sees this listener and only
        // SingleTapTask invokes it.
        clickListener = l;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Every measure pass refits, so a re-measure drops any zoom and pan.
        fitImage();
    }

    /** 图片按比例放进视图并居中，缩放回到 1 */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        float bmWidth = d.getIntrinsicWidth();
        float bmHeight = d.getIntrinsicHeight();
        // A 1080 by 1920 view with a 2000 by 1000 image gives a scale of 0.54 and a 1080 by 540
        // picture, with redundantYSpace 690 and redundantXSpace 0, so it sits centred vertically.
        float scale = Math.min(viewWidth / bmWidth, viewHeight / bmHeight);
        matrix.setScale(scale, scale);
        currentScale = 1f;
        redundantXSpace = (viewWidth - scale * bmWidth) / 2;
        redundantYSpace = (viewHeight - scale * bmHeight) / 2;
        matrix.postTranslate(redundantXSpace, redundantYSpace);
        origWidth = viewWidth - 2 * redundantXSpace;
        origHeight = viewHeight - 2 * redundantYSpace;
        updateBounds();
        setImageMatrix(matrix);
    }

    void fillMatrixValues() {
        matrix.getValues(values);
        matrixX = values[Matrix.MTRANS_X];
        matrixY = values[Matrix.MTRANS_Y];
    }

    void updateBounds() {
        // At currentScale 2 with no spare X space in a view 1080 wide, right is 2160 - 1080 =
        // 1080, the furthest the picture can move left.
        right = viewWidth * currentScale - viewWidth - (2 * redundantXSpace * currentScale);
        bottom = viewHeight * currentScale - viewHeight - (2 * redundantYSpace * currentScale);
    }

    /** 平移，但不让图片离开视图的边 */
    void checkAndSetTranslate(float deltaX, float deltaY) {
        float scaleWidth = Math.round(origWidth * currentScale);
        float scaleHeight = Math.round(origHeight * currentScale);
        fillMatrixValues();
        // An axis smaller than the view is not moved; otherwise the shift is cut to keep the
        // translation between -right and 0. For example, matrixX -500 plus 700 would pass 0, so
        // deltaX becomes 500.
        if (scaleWidth < viewWidth) {
            deltaX = 0;
        } else if (matrixX + deltaX > 0) {
            deltaX = -matrixX;
        } else if (matrixX + deltaX < -right) {
            deltaX = -(matrixX + right);
        }
        if (scaleHeight < viewHeight) {
            deltaY = 0;
        } else if (matrixY + deltaY > 0) {
            deltaY = -matrixY;
        } else if (matrixY + deltaY < -bottom) {
            deltaY = -(matrixY + bottom);
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /** 缩小后把图片移回视图中间 */
    void adjustPosition() {
        fillMatrixValues();
        float width = origWidth * currentScale;
        float height = origHeight * currentScale;
        // Only an axis smaller than the view is moved, to its centred position; a larger axis
        // keeps its offset.
        float dx = width < viewWidth ? (viewWidth - width) / 2 - matrixX : 0;
        float dy = height < viewHeight ? (viewHeight - height) / 2 - matrixY : 0;
        matrix.postTranslate(dx, dy);
    }

    void onZoomChanged() {
        setImageMatrix(matrix);
    }

    float spacing(MotionEventWrapper event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    PointF midPointOf(MotionEventWrapper event) {
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    void midPoint(PointF point, MotionEventWrapper event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    double distance(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return Math.sqrt(x * x + y * y);
    }

    /** 单击：300 毫秒内没有第二次点击才执行 */
    class SingleTapTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the Timer's own thread, so the click is posted to the view's UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null)
                        clickListener.onClick(TouchImageView.this);
                }
            });
        }
    }
}
