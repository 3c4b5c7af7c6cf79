package com.torlara.truth315.widget.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's window content. A horizontal drag that starts within edgeSize of a tracked
 * edge moves the content with the finger; released past a third of the width (or flung outwards)
 * the content slides off and the activity finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Edge flags for setEdgeTrackingEnabled. */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private final Activity activity;
    private final int edgeSize;
    private final int touchSlop;
    private final int minFlingVelocity;
    private int edgeFlags = EDGE_LEFT;
    private boolean enableGesture = true;

    private View content;
    /** 1 while dragging from the left edge, -1 from the right edge, 0 when not tracking. */
    private int trackingEdge;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        float density = getResources().getDisplayMetrics().density;
        edgeSize = (int) (20 * density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the decor view's content into this layout, so the whole window slides.
     */
    void attachToActivity() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            trackingEdge = 0;
            break;
        default:
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture || content == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            return trackingEdge != 0;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                checkDragStart(ev);
            }
            if (dragging) {
                float offset = (ev.getX() - downX) * trackingEdge;
                setOffset(Math.max(0, Math.min(offset, getWidth())) * trackingEdge);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity() * trackingEdge;
                float offset = content.getTranslationX() * trackingEdge;
                boolean away = velocity > minFlingVelocity
                        || (offset > getWidth() / 3 && velocity > -minFlingVelocity);
                settle(away ? getWidth() * trackingEdge : 0, away);
            }
            dragging = false;
            trackingEdge = 0;
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        default:
            break;
        }
        return true;
    }

    private void startTracking(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        trackingEdge = 0;
        if ((edgeFlags & EDGE_LEFT) != 0 && downX <= edgeSize) {
            trackingEdge = 1;
        } else if ((edgeFlags & EDGE_RIGHT) != 0 && downX >= getWidth() - edgeSize) {
            trackingEdge = -1;
        }
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = (ev.getX() - downX) * trackingEdge;
        float dy = Math.abs(ev.getY() - downY);
        if (trackingEdge != 0 && dx > touchSlop && dx > dy) {
            dragging = true;
            downX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Moves the content by offset and darkens the uncovered part the less of it is uncovered.
     */
    private void setOffset(float offset) {
        content.setTranslationX(offset);
        float shown = getWidth() == 0 ? 0 : 1 - Math.abs(offset) / getWidth();
        setBackgroundColor(offset == 0 ? Color.TRANSPARENT : Color.argb((int) (0x99 * shown), 0, 0, 0));
    }

    private void settle(float target, final boolean finish) {
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finish && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }
}
