/*
 * Paints a circular crop frame over the image. A thin outline circle has a diameter of the view
 * width minus twice the horizontal padding, and a thick translucent dark ring outside it darkens
 * everything out to the view corners.
 */
package com.torlara.truth315.widget.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
    private int horizontalPadding;
    private int borderColor = Color.parseColor("#FFFFFF");
    private float borderWidth = 1.5f;
    private int offsetY;
    private int squareSize;
    private Paint paint;
    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The 1.5 default is in dp and is converted to pixels once here.
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        squareSize = getWidth() - 2 * horizontalPadding;
        offsetY = (getHeight() - squareSize) / 2;
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        float cr = cx - horizontalPadding - borderWidth;
        // Ring width needed to reach the farthest corner from the circle edge. For a 1080x1920
        // view with padding 20 and a 4 px border, cx = 540, cy = 960, cr = 516, and the width is
        // sqrt(540² + 960²) - 516 + 1 ≈ 586.4.
        float counterWidth = (float) (Math.sqrt(cx * cx + cy * cy) - cr + 1.0);

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(cx, cy, cr, paint);

        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(counterWidth);
        // A stroke is centered on its radius, so adding half the width starts the dark ring right
        // at the outer edge of the outline.
        canvas.drawCircle(cx, cy, cr + borderWidth + counterWidth / 2f, paint);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }
}
