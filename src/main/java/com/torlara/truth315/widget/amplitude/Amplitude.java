/*
 * Draws line segments from a list of Float coordinates inside a horizontal scroll container, using
 * one color resource and a 1 px stroke.
 */
package com.torlara.truth315.widget.amplitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class Amplitude extends HorizontalScrollView {
    private Paint paint = new Paint();
    private ArrayList list = new ArrayList();

    public Amplitude(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Copies the boxed Float values into the flat array drawLines expects, four per segment: x0,
     * y0, x1, y1. An element that is not a Float throws ClassCastException.
     */
    private float[] toFloatArray(ArrayList list) {
        float[] ret = new float[list.size()];
        for (int i = 0; i < list.size(); i++)
            ret[i] = (Float) list.get(i);
        return ret;
    }

    public ArrayList getList() {
        return list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(2131099658));
        paint.setStrokeWidth(1f);
        canvas.drawLines(toFloatArray(getList()), paint);
    }

    public void setList(ArrayList list) {
        this.list = list;
    }
}
