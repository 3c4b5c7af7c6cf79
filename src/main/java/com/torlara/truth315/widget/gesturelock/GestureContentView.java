package com.torlara.truth315.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torlara.truth315.R;

import java.util.ArrayList;

/**
 * A square 3x3 pad of points, numbered 1 to 9 row by row. A finger draws a pattern through the
 * points; on release the pattern (e.g. "14789") goes to the callback, compared with password in
 * verify mode. The drawn pattern stays on the pad (red after a failed check) until clearPattern.
 */
public class GestureContentView extends View {
    private static final int COLOR_NORMAL = 0xffbbbbbb;
    private static final int COLOR_SELECTED = 0xff00a2fe;
    private static final int COLOR_ERROR = 0xffffbc7a;

    private boolean isVerify;
    private final String password;
    private final GestureLockCallback callback;

    private final ArrayList<Integer> selected = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cellSize;
    private boolean touching;
    private boolean error;
    private float touchX;
    private float touchY;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            error = false;
            invalidate();
        }
    };

    public GestureContentView(Context context, boolean isVerify, String password, GestureLockCallback callback) {
        super(context);
        this.isVerify = isVerify;
        this.password = password;
        this.callback = callback;
        setId(R.id.gesture_pad);
    }

    /** Puts the pad into parent, centred. */
    public void setParentView(FrameLayout parent) {
        parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setIsVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    /** Clears the drawn pattern after delayMillis. */
    public void clearPattern(long delayMillis) {
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        cellSize = Math.min(w, h) / 3f;
    }

    private float centerX(int point) {
        return cellSize * (point % 3 + 0.5f);
    }

    private float centerY(int point) {
        return cellSize * (point / 3 + 0.5f);
    }

    /** Adds the point under (x, y), if any and not yet passed. */
    private void addPointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (!selected.contains(i) && dx * dx + dy * dy <= cellSize * cellSize * 0.16f) {
                selected.add(i);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            removeCallbacks(clearRunnable);
            clearRunnable.run();
            touching = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            addPointAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_MOVE:
            addPointAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touching = false;
            if (!selected.isEmpty() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                StringBuilder pattern = new StringBuilder();
                for (int point : selected) {
                    pattern.append(point + 1);
                }
                if (!isVerify) {
                    callback.onGestureDrawn(pattern.toString());
                } else if (pattern.toString().equals(password)) {
                    callback.onGestureSuccess();
                } else {
                    error = true;
                    callback.onGestureFailed();
                }
            }
            break;
        default:
            break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        float radius = cellSize * 0.3f;
        paint.setStrokeWidth(cellSize * 0.03f);
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? color : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), radius * 0.3f, paint);
            }
        }
        paint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (touching && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
