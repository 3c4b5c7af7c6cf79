/*
 * Shows an image through a matrix that the user can pan with any number of fingers, pinch-zoom or
 * double-tap-zoom, while the image is kept covering the square crop area between the paddings. The
 * first layout with a drawable picks a starting scale and centers the image; initScale, midScale
 * and maxScale then bound the zoom. Each gesture edits the shared matrix, and checkBorders pulls
 * the image back over the crop area before setImageMatrix applies it. clipBitmap renders the view
 * and cuts out that square.
 */
package com.torlara.truth315.widget.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.torlara.truth315.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * midScale and maxScale are static. Each instance's first layout overwrites them with 2x and
     * 4x its own starting scale, and the values are shared with DoubleTapListener.
     */
    public static float maxScale = 4f;
    static float midScale = 2f;
    /**
     * Set while an AutoZoomRunnable runs, so double taps are ignored until it finishes.
     */
    boolean isAnimating;
    private int touchSlop;
    private float lastCenterX;
    private float lastCenterY;
    /**
     * Finger count from the previous event. A change resets the drag anchor, so adding or lifting
     * a finger does not make the image jump.
     */
    private int lastPointerCount;
    private int horizontalPadding;
    /**
     * Height left above and below the width-sized square, set in onGlobalLayout.
     */
    private int verticalPadding;
    float initScale = 1.0F;
    private boolean needsInit = true;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    final Matrix matrix = new Matrix();
    private GestureDetector gestureDetector;
    private boolean isDragging;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context,new DoubleTapListener(this));
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    private boolean exceedsTouchSlop(float x, float y) {
        return Math.sqrt((x * x) + (y * y)) >= touchSlop;
    }

    /**
     * Computes one shift that brings the image's edges back to the crop square. It does this only
     * on an axis where the image is at least as large as the square, with 0.01 tolerance. For
     * example, with width 1080, padding 20 and the image's left edge at 50, deltaX = -50 + 20 =
     * -30. The shift is only added to the matrix, so callers must still apply it.
     */
    final void checkBorders() {
        float deltaX = 0;
        float deltaY = 0;
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        if (rectF.width() + 0.01 >= width - 2 * horizontalPadding) {
            if (rectF.left > horizontalPadding) {
                deltaX = -rectF.left + horizontalPadding;
            }
            if (rectF.right < width - horizontalPadding) {
                deltaX = width - horizontalPadding - rectF.right;
            }
        }
        if (rectF.height() + 0.01 >= height - 2 * verticalPadding) {
            if (rectF.top > verticalPadding) {
                deltaY = -rectF.top + verticalPadding;
            }
            if (rectF.bottom < height - verticalPadding) {
                deltaY = height - verticalPadding - rectF.bottom;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Image bounds in view coordinates: the drawable's intrinsic rectangle mapped through the
     * matrix, or an empty rectangle when there is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Draws the whole view into an ARGB bitmap and cuts a square at the padding corner whose side
     * is the width minus twice the padding. It JPEG-encodes the square at quality 90 and passes
     * the bytes to BitmapUtils.decodeSampledBytes with the requested size. Both intermediate
     * bitmaps are recycled once used.
     */
    public Bitmap clipBitmap(int requestWidth, int requestHeight) throws IOException {
        // 获取截屏
        Bitmap screenshot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        this.draw(canvas);
        // 根据padding值裁剪截屏内相应的bitmap
        Bitmap bitmap = Bitmap.createBitmap(screenshot, horizontalPadding, verticalPadding, getWidth() - 2 * horizontalPadding, getWidth() - 2 * horizontalPadding);
        screenshot.recycle();// 释放截屏
        // 再将bitmap进行压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte bytes[] = baos.toByteArray();
        baos.close();
        bitmap.recycle();
        return BitmapUtils.decodeSampledBytes(bytes, requestWidth, requestHeight);
    }

    public final float getScale() {
        this.matrix.getValues(this.matrixValues);
        return this.matrixValues[0];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here delivers onGlobalLayout once the view has real dimensions, which the
        // initial fit needs.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // needsInit limits the fit to the first layout that has a drawable.
        if (needsInit) {
            Drawable d = getDrawable();
            if (null != d) {
                // A 1080x1920 view with padding 20 has a 1040 px square and (1920 - 1040) / 2 =
                // 440 px above and below it.
                verticalPadding = (getHeight() - (getWidth() - 2 * horizontalPadding)) / 2;
                int width = getWidth();
                int height = getHeight();
                int drawableW = d.getIntrinsicWidth();
                int drawableH = d.getIntrinsicHeight();

                // The scale makes the image cover the square. When one side is short and the other
                // long, the short side is stretched to the square; when both are short or both
                // long, the larger ratio wins. A 520x2000 image in a 1040 square gets 1040 / 520 =
                // 2.0. A side exactly equal to the square matches no branch and keeps 1.0.
                float scale = 1.0F;
                if (drawableW < (getWidth() - 2 * horizontalPadding) && drawableH > (getHeight() - 2 * verticalPadding)) {
                    scale = (1.0F * getWidth() - 2 * horizontalPadding) / drawableW;
                } else if (drawableH < getHeight() - 2 * verticalPadding && drawableW > (getWidth() - 2 * horizontalPadding)) {
                    scale = (1.0F * getHeight() - 2 * verticalPadding) / drawableH;
                } else if (drawableW < (getWidth() - 2 * horizontalPadding) && drawableH < (getHeight() - 2 * verticalPadding)) {
                    scale = Math.max((1.0F * getWidth() - 2 * horizontalPadding) / drawableW, (1.0F * getHeight() - 2 * verticalPadding) / drawableH);
                } else if (drawableW > (getWidth() - 2 * horizontalPadding) && drawableH > (getHeight() - 2 * verticalPadding)) {
                    scale = Math.max((1.0F * getWidth() - 2 * horizontalPadding) / drawableW, (1.0F * getHeight() - 2 * verticalPadding) / drawableH);
                }
                initScale = scale;
                midScale = initScale * 2f;
                maxScale = initScale * 4f;
                // Centers the drawable first, then scales around the view center, so the image
                // stays centered.
                matrix.postTranslate((width - drawableW) / 2, (height - drawableH) / 2);
                matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                setImageMatrix(matrix);
                needsInit = false;
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentScale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Zooms in only below maxScale and out only above initScale, clamping the factor to stay
        // in range. At scale 3.8 with maxScale 4, a factor of 1.1 becomes 4 / 3.8 ≈ 1.053.
        if ((currentScale < maxScale && scaleFactor > 1.0F)
                || (currentScale > initScale && scaleFactor < 1.0F)) {
            if (scaleFactor * currentScale < initScale) {
                scaleFactor = initScale / currentScale;
            }
            if (scaleFactor * currentScale > maxScale) {
                scaleFactor = maxScale / currentScale;
            }
            matrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            checkBorders();
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果双击返回 true
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        float x = 0f;
        float y = 0f;
        int pointerCount = event.getPointerCount();
        // The drag anchor is the mean position of all pointers, so a two-finger pan moves by the
        // travel of their center.
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastCenterX = x;
            lastCenterY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastCenterX;
                float dy = y - lastCenterY;
                if (!isDragging) {
                    isDragging = exceedsTouchSlop(dx, dy);
                }
                if (isDragging && getDrawable() != null) {
                    RectF rectF = getMatrixRectF();
                    // No panning on an axis where the image fits inside the crop square.
                    if (rectF.width() <= getWidth() - 2 * horizontalPadding) {
                        dx = 0f;
                    }
                    if (rectF.height() <= getHeight() - 2 * verticalPadding) {
                        dy = 0f;
                    }
                    matrix.postTranslate(dx, dy);
                    checkBorders();
                    setImageMatrix(matrix);
                }
                lastCenterX = x;
                lastCenterY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Makes the first event of the next gesture reset the anchor.
                lastPointerCount = 0;
                break;
        }

        return true;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }
}
