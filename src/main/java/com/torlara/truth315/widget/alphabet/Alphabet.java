/*
 * Draws a vertical strip of index letters, "#" then A to Z, in equal-height rows, and reports the
 * letter under the finger to an OnLetterChangedListener on press and drag. Touch handling updates
 * selectedIndex and the pressed flag, then invalidates so onDraw repaints with colors that depend
 * on pressed and with the selected row highlighted. setSelected moves the highlight by letter
 * without notifying the listener.
 */
package com.torlara.truth315.widget.alphabet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlara.truth315.util.ScreenUtil;

public class Alphabet extends View {
    private OnLetterChangedListener listener;
    private int mode = 0;
    /**
     * Index into letters of the highlighted row; it starts at 1, which is "A".
     */
    private int selectedIndex = 1;
    private String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};
    private boolean pressed = false;
    private Paint paint = new Paint();
    private Context context;

    public Alphabet(Context context) {
        super(context);
        this.context = context;
    }

    public Alphabet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Alphabet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        mode = 0;
        OnLetterChangedListener l = listener;
        // Maps touch Y to a row: in a 540 px tall view with 27 letters, Y = 100 gives 100 / 540 *
        // 27 = 5.0, so index 5, "E". Values outside the array, from touches far enough beyond the
        // view, are dropped by the range checks below.
        int c = (int) (e.getY() / getHeight() * letters.length);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Without a listener a press still sets pressed, but the selection does not
                // change.
                if (l != null) {
                    if (c >= 0 && c < letters.length) {
                        selectedIndex = c;
                        l.onLetterChanged(letters[selectedIndex]);
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (l != null) {
                    if (c >= 0 && c < letters.length) {
                        selectedIndex = c;
                        l.onLetterChanged(letters[selectedIndex]);
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(getResources().getColor(2131099658));
        }
        int height = getHeight();
        int width = getWidth();
        // Integer row height; any remainder of the height stays empty below the last row.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            if (pressed) {
                paint.setColor(getResources().getColor(2131099670));
            } else {
                paint.setColor(getResources().getColor(2131099659));
            }
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtil.scaleToScreen(context, 40.0F));
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(2131099650));
                paint.setFakeBoldText(true);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, so row 0 is drawn between 0 and
            // singleHeight.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Clears all paint settings so the selected row's color and fake bold do not carry
            // into the next row.
            paint.reset();
        }
    }

    public void setMode(int i) {
        mode = i;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener l) {
        listener = l;
    }

    /**
     * Only changes the highlight, and the listener is not called. An unmatched letter leaves
     * selectedIndex as it was, and a null argument throws NullPointerException.
     */
    public void setSelected(String l) {
        for (int i = 0; i < letters.length; i++) {
            if (l.equals(letters[i])) {
                selectedIndex = i;
            }
        }
    }
}
