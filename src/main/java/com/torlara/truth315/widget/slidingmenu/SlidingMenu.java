package com.torlara.truth315.widget.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the screen content above a left ("behind") menu and a right (secondary) menu. The content
 * slides aside by the menu width (the view width less behindOffset) to show a menu, by a drag or
 * by toggle()/showSecondaryMenu(), and slides back by a drag or a tap on its visible strip.
 */
public class SlidingMenu extends ViewGroup {
    /** Modes: only the left menu, only the right (secondary) menu, or both (2, as MainActivity sets it). */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /** Where a drag on the content may open a menu: from the edge margin, or anywhere. */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behindView;
    private final FrameLayout secondaryView;
    private final FrameLayout contentView;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private Drawable secondaryShadowDrawable;
    private float fadeDegree;
    private final Paint fadePaint = new Paint();

    private final int touchSlop;
    private final int marginSize;
    /** Current content offset; targetOffset is where it rests (0, menu width or minus it). */
    private float offset;
    private float targetOffset;
    private ValueAnimator animator;

    private boolean tracking;
    private boolean dragging;
    private boolean tapToClose;
    private float downX;
    private float downY;
    private float lastX;
    private float lastDx;

    public SlidingMenu(Context context) {
        super(context);
        behindView = new FrameLayout(context);
        secondaryView = new FrameLayout(context);
        contentView = new FrameLayout(context);
        addView(behindView);
        addView(secondaryView);
        addView(contentView);
        behindView.setVisibility(INVISIBLE);
        secondaryView.setVisibility(INVISIBLE);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginSize = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSecondaryShadowDrawable(int resId) {
        secondaryShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Darkening of a menu while it is covered, 0 (none) to 1 (black when closed). */
    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setSecondaryMenu(int layoutResId) {
        secondaryView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, secondaryView, true);
    }

    void setMenu(int layoutResId) {
        behindView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behindView, true);
    }

    void setContent(int layoutResId) {
        contentView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentView, true);
    }

    public boolean isSecondaryMenuShowing() {
        return targetOffset < 0;
    }

    /** Shows the left menu, or the content again when a menu is showing. */
    void toggle() {
        animateTo(targetOffset != 0 || !leftEnabled() ? 0 : menuWidth());
    }

    void showSecondaryMenu() {
        if (rightEnabled()) {
            animateTo(-menuWidth());
        }
    }

    private boolean leftEnabled() {
        return mode != RIGHT;
    }

    private boolean rightEnabled() {
        return mode != LEFT;
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        behindView.measure(menuSpec, heightSpec);
        secondaryView.measure(menuSpec, heightSpec);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        behindView.layout(0, 0, behindView.getMeasuredWidth(), height);
        secondaryView.layout(width - secondaryView.getMeasuredWidth(), 0, width, height);
        contentView.layout(0, 0, width, height);
        if (changed && targetOffset != 0) {
            setOffset(targetOffset > 0 ? menuWidth() : -menuWidth());
            targetOffset = offset;
        }
    }

    private void setOffset(float value) {
        offset = value;
        contentView.setTranslationX(value);
        behindView.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        secondaryView.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    private void animateTo(float target) {
        targetOffset = target;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Draws the fade over the uncovered menu and the shadow along the content's edge, under the
     * content.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == contentView && offset != 0 && menuWidth() > 0) {
            float open = Math.min(1, Math.abs(offset) / menuWidth());
            fadePaint.setAlpha((int) (fadeDegree * (1 - open) * 255));
            Drawable shadow;
            int shadowLeft;
            if (offset > 0) {
                canvas.drawRect(0, 0, offset, getHeight(), fadePaint);
                shadow = shadowDrawable;
                shadowLeft = (int) offset - shadowWidth;
            } else {
                canvas.drawRect(getWidth() + offset, 0, getWidth(), getHeight(), fadePaint);
                shadow = secondaryShadowDrawable;
                shadowLeft = getWidth() + (int) offset;
            }
            if (shadow != null) {
                shadow.setBounds(shadowLeft, 0, shadowLeft + shadowWidth, getHeight());
                shadow.draw(canvas);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * A touch on the visible strip of the content while a menu shows is taken to close it; a drag
     * on the content (within the margin in TOUCHMODE_MARGIN) moves it.
     */
    private void startTracking(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        lastDx = 0;
        dragging = false;
        tapToClose = targetOffset != 0 && (targetOffset > 0 ? downX >= offset : downX <= getWidth() + offset);
        boolean fromMargin = leftEnabled() && downX <= marginSize
                || rightEnabled() && downX >= getWidth() - marginSize;
        tracking = targetOffset != 0 ? tapToClose : touchModeAbove == TOUCHMODE_FULLSCREEN
                || touchModeAbove == TOUCHMODE_MARGIN && fromMargin;
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            lastX = ev.getX();
            if (animator != null) {
                animator.cancel();
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            checkDragStart(ev);
            break;
        default:
            break;
        }
        return dragging || tapToClose;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startTracking(ev);
            return tracking;
        case MotionEvent.ACTION_MOVE:
            if (!dragging) {
                checkDragStart(ev);
            }
            if (dragging) {
                lastDx = ev.getX() - lastX;
                lastX = ev.getX();
                float min = rightEnabled() ? -menuWidth() : 0;
                float max = leftEnabled() ? menuWidth() : 0;
                setOffset(Math.max(min, Math.min(max, offset + lastDx)));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                // settle on the side the finger last moved to, or the nearer one if it stood still
                float half = menuWidth() / 2f;
                float target = 0;
                if (offset > 0 && (lastDx > 0 || lastDx == 0 && offset > half)) {
                    target = menuWidth();
                } else if (offset < 0 && (lastDx < 0 || lastDx == 0 && -offset > half)) {
                    target = -menuWidth();
                }
                animateTo(target);
            } else if (tapToClose) {
                animateTo(0);
            }
            dragging = false;
            tapToClose = false;
            tracking = false;
            break;
        default:
            break;
        }
        return true;
    }
}
