package com.torlara.truth315.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small 3x3 grid of dots showing a gesture pattern: the points named in the path (digits 1 to
 * 9, row by row) are filled.
 */
public class LockIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String path = "";

    public LockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        for (int i = 0; i < 9; i++) {
            boolean on = path.indexOf((char) ('1' + i)) >= 0;
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? 0xff00a2fe : 0xffbbbbbb);
            canvas.drawCircle(getPaddingLeft() + cell * (i % 3 + 0.5f), getPaddingTop() + cell * (i / 3 + 0.5f),
                    cell * 0.3f, paint);
        }
    }
}
