package com.torlara.truth315.widget.gesturelock;

/**
 * What GestureContentView reports when a pattern has been drawn.
 */
public interface GestureLockCallback {
    /** Verify mode: the pattern equals the password. */
    void onGestureSuccess();

    /** Set mode: the pattern drawn, the points 1 to 9 (row by row) in the order passed. */
    void onGestureDrawn(String pattern);

    /** Verify mode: the pattern differs from the password. */
    void onGestureFailed();
}
