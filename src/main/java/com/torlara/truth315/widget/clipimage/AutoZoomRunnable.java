/*
 * Animates a ClipZoomImageView toward a target scale around a focal point, one step per run, and
 * reposts itself every 16 ms until the target is reached or passed.
 */
package com.torlara.truth315.widget.clipimage;

class AutoZoomRunnable implements Runnable {
    final ClipZoomImageView view;
    private float targetScale;
    private float focusX;
    private float focusY;
    private float scaleStep;

    public AutoZoomRunnable(ClipZoomImageView view, float target, float focalX,
                            float focalY) {
        this.view = view;
        this.targetScale = target;
        focusX = focalX;
        focusY = focalY;
        // Grows by 7% per frame when below the target, otherwise shrinks by 7%.
        if (view.getScale() < targetScale) {
            scaleStep = 1.07f;
        } else {
            scaleStep = 0.93f;
        }
    }

    @Override
    public void run() {
        view.matrix.postScale(scaleStep, scaleStep, focusX, focusY);
        view.checkBorders();
        view.setImageMatrix(view.matrix);

        float currentScale = view.getScale();
        if (scaleStep > 1.0f && currentScale < targetScale
                || scaleStep < 1.0f && targetScale < currentScale) {
            view.postDelayed(this, 16);
        } else {
            // The last step can overshoot: going from 1.0 to 2.0, the scale is 1.07^10 ≈ 1.967 and
            // then 1.07^11 ≈ 2.105. This ratio snaps the scale to exactly the target, and clearing
            // isAnimating lets a new double tap start.
            float scale = targetScale / currentScale;
            view.matrix.postScale(scale, scale, focusX, focusY);
            view.checkBorders();
            view.setImageMatrix(view.matrix);
            view.isAnimating = false;
        }
    }
}
