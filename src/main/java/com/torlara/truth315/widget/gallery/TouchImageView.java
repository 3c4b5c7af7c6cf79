package com.torlara.truth315.widget.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing its picture fitted to the view, zoomed by a pinch (1x to 4x the fitted size)
 * or a double tap (2x at the tap, or back to fitted), and panned by a drag while zoomed. A single
 * tap is a click.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix imageMatrix;
    /** Zoom relative to the fitted picture. */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1.01f) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // the super constructor may get here before imageMatrix exists
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Scales the picture to fit the view, centred. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        scale = 1f;
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageMatrix.mapRect(rect);
        }
        return rect;
    }

    /** Centres the picture on an axis where it is smaller than the view, else closes any gap at its edges. */
    private void keepInView() {
        RectF rect = imageRect();
        imageMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                correction(rect.top, rect.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** True while zoomed with more picture beyond the edge that direction reveals. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = imageRect();
        if (scale <= 1.01f) {
            return false;
        }
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
