package com.torlara.truth315.widget.sortlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torlara.truth315.R;

/**
 * ListView whose rows are reordered by dragging: a long press lifts the row (drawn floating under
 * the finger, at float_alpha), and on release the DropListener gets the row's position and the
 * position of the row it was dropped on. drag_enabled="false" turns dragging off.
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    private final boolean dragEnabled;
    private final Paint floatPaint = new Paint();
    private final GestureDetector longPressDetector;

    /** Position of the lifted row in the list (headers counted), -1 when none. */
    private int dragPosition = -1;
    private View dragView;
    private Bitmap floatBitmap;
    private int floatTop;
    /** Distance from the finger to the top of the lifted row. */
    private int grabOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
        dragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
        floatPaint.setAlpha((int) (255 * a.getFloat(R.styleable.DragSortListView_float_alpha, 0.8f)));
        a.recycle();
        longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    private void startDrag(MotionEvent down) {
        int position = pointToPosition((int) down.getX(), (int) down.getY());
        if (!dragEnabled || position < getHeaderViewsCount() || position >= getCount() - getFooterViewsCount()) {
            return;
        }
        dragView = getChildAt(position - getFirstVisiblePosition());
        floatBitmap = Bitmap.createBitmap(dragView.getWidth(), dragView.getHeight(), Bitmap.Config.ARGB_8888);
        dragView.draw(new Canvas(floatBitmap));
        dragView.setVisibility(INVISIBLE);
        dragPosition = position;
        grabOffset = (int) down.getY() - dragView.getTop();
        floatTop = dragView.getTop();
        // the list's own press and scroll handling of this gesture ends here
        MotionEvent cancel = MotionEvent.obtain(down);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    /** The row whose bottom is the first below y (the lifted one counts), kept within the adapter's rows. */
    private int dropPosition(int y) {
        int position = getFirstVisiblePosition() + getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) {
                position = getFirstVisiblePosition() + i;
                break;
            }
        }
        return Math.max(getHeaderViewsCount(), Math.min(getCount() - getFooterViewsCount() - 1, position));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) {
            longPressDetector.onTouchEvent(ev);
            // a long press may have lifted a row just now: from then on the events are the drag's
            return dragPosition >= 0 || super.dispatchTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            floatTop = Math.max(0, Math.min(getHeight() - floatBitmap.getHeight(), y - grabOffset));
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int from = dragPosition - getHeaderViewsCount();
            int to = dropPosition(floatTop + floatBitmap.getHeight() / 2) - getHeaderViewsCount();
            dragView.setVisibility(VISIBLE);
            dragView = null;
            floatBitmap.recycle();
            floatBitmap = null;
            dragPosition = -1;
            invalidate();
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && from != to && dropListener != null) {
                dropListener.drop(from, to);
            }
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
        }
    }
}
