/*
 * Adds pinch zoom, drag, double-tap zoom, single tap and long press to a plain ImageView by
 * setting its image matrix. baseMatrix fits the drawable inside the view, suppMatrix holds the
 * user's zoom and pan, and drawMatrix combines the two for display. Each gesture changes
 * suppMatrix and then calls apply, which keeps the picture within the view and sets drawMatrix on
 * the ImageView.
 */
package com.bralerio.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大、单击和长按
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Measured on suppMatrix alone, so this limit is relative to the fitted size.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // x and y are fractions of the displayed image: with the image drawn from left 100
                // across width 800, a tap at x 500 gives 0.5. Taps outside the image give values
                // below 0 or above 1, and without a drawable both are 0.
                RectF rect = displayRect();
                float x = rect == null ? 0 : (e.getX() - rect.left) / rect.width();
                float y = rect == null ? 0 : (e.getY() - rect.top) / rect.height();
                if (photoTapListener != null)
                    photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, x, y);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = scale();
                // Toggles between the fitted size and the maximum: at scale 1 the factor is 3, and
                // at 3 it is 1/3. The 0.99 margin treats a scale just under 3 as already at the
                // maximum.
                float target = scale < MAX_SCALE * 0.99f ? MAX_SCALE / scale : 1f / scale;
                suppMatrix.postScale(target, target, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector reports distances as previous minus current position, so they are
                // negated to move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null)
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = scale();
                // Keeps the combined scale between 1 and MAX_SCALE: at scale 2.5 a factor of 1.4
                // would reach 3.5, so it is cut to 1.2.
                if (scale * factor > MAX_SCALE)
                    factor = MAX_SCALE / scale;
                if (scale * factor < 1f)
                    factor = 1f / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** 图片或视图大小变了，重新按比例放进视图 */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // Resetting suppMatrix discards the zoom and pan, so each refit returns the picture to its
        // fitted state.
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a drawable, a laid-out view or a positive intrinsic size, baseMatrix stays
        // identity and the picture is drawn at its own size.
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.setRectToRect(src, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)
            update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both matrices being identity means no fit has been computed yet, for example when the
        // view had no size at construction.
        if (baseMatrix.isIdentity() && suppMatrix.isIdentity())
            update();
        scaleDetector.onTouchEvent(event);
        // Single-finger gestures are skipped while a pinch is in progress, so the same events do
        // not also scroll.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        // Every event is consumed, so the view's own click handling does not run; taps and long
        // presses are delivered through the listeners set here.
        return true;
    }

    private float scale() {
        return suppMatrix.mapRadius(1f);
    }

    private RectF displayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            return null;
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps through the last composed drawMatrix, so the result is current only after apply has
        // run.
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** 不让图片拖出视图：比视图小时居中，比视图大时边贴着视图 */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = displayRect();
        if (rect != null) {
            float dx = 0, dy = 0;
            int width = imageView.getWidth(), height = imageView.getHeight();
            // For a view 1000 wide, a picture 600 wide at left 100 gets dx 100, which centres it;
            // one 2000 wide at left 200 gets dx -200, so its left edge meets the view's.
            if (rect.width() <= width)
                dx = (width - rect.width()) / 2 - rect.left;
            else if (rect.left > 0)
                dx = -rect.left;
            else if (rect.right < width)
                dx = width - rect.right;
            if (rect.height() <= height)
                dy = (height - rect.height()) / 2 - rect.top;
            else if (rect.top > 0)
                dy = -rect.top;
            else if (rect.bottom < height)
                dy = height - rect.bottom;
            // The correction is added to suppMatrix so that it persists into later gestures, and
            // drawMatrix is then rebuilt to include it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }
}
