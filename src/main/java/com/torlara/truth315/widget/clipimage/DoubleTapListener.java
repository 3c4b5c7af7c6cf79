/*
 * Turns a double tap on a ClipZoomImageView into an animated zoom around the tap point: up to
 * midScale when below it, otherwise back to initScale.
 */
package com.torlara.truth315.widget.clipimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    final ClipZoomImageView view;
    DoubleTapListener(ClipZoomImageView view){
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A tap during a running zoom is consumed but ignored, so no second runnable is started.
        if (view.isAnimating)
            return true;
        float x = e.getX();
        float y = e.getY();
        if (view.getScale() < ClipZoomImageView.midScale) {
            view.postDelayed(new AutoZoomRunnable(view, ClipZoomImageView.midScale, x, y), 16);
            view.isAnimating = true;
        } else {
            view.postDelayed(new AutoZoomRunnable(view, view.initScale, x, y), 16);
            view.isAnimating = true;
        }
        return true;
    }
}
