/*
 * Callback that receives the letter touched in an Alphabet strip.
 */
package com.torlara.truth315.widget.alphabet;

public interface OnLetterChangedListener {
    void onLetterChanged(String letter);
}
