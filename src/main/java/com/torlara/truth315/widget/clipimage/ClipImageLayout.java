/*
 * Stacks a zoomable image view under the circular border view, both filling this layout, and gives
 * the two the same horizontal padding so the crop circle matches the image's movement limits.
 * Images go to the image view. clip returns the square inside the padding, decoded for the
 * requested size. The padding is in pixels.
 */
package com.torlara.truth315.widget.clipimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.torlara.truth315.R;

import java.io.IOException;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView; // 包含的ZoomImageView
    private ClipImageBorderView borderView; //圆形遮罩
    // 该类与外界交互，外层传入的padding为px
    private int horizontalPadding = 0;// 距离横向边界的距离

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        android.view.ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClipImageLayout);
        // Reads index 0 of the ClipImageLayout styleable, using 20 px when the attribute is
        // absent.
        horizontalPadding = (int) a.getDimension(0, 20f);
        a.recycle();
        addView(zoomImageView, lp);
        addView(borderView, lp);
        // Converting from COMPLEX_UNIT_PX keeps the pixel value as it was read.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, horizontalPadding, getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * The IOException comes from closing the compression buffer inside clipBitmap.
     */
    public Bitmap clip(int requestWidth, int requestHeight) throws IOException {
        return zoomImageView.clipBitmap(requestWidth, requestHeight);
    }

    // 对外公布设置边距的方法
    public void setHorizontalPadding(int horizontalPadding) {
        // Stores the value and passes it on to the child views.
        this.horizontalPadding = horizontalPadding;
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
        // Only the border is redrawn here; the image view reads the new value on its next drag,
        // zoom or clip.
        borderView.invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    public void setImageResource(int resId) {
        zoomImageView.setImageResource(resId);
    }
}
