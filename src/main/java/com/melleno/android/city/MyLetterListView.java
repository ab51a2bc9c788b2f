/*
 * Draws the fixed letters # and A to Z in equal-height rows down the view. Each touch's y position
 * is mapped to a row, and the listener hears only when the touched row changes. The last reported
 * index is kept in touchedIndex and cleared when the gesture ends.
 */
package com.melleno.android.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：按住或滑过字母时通知所在的字母
 */
public class MyLetterListView extends View {

    /**
     * 触摸到的字母变化时回调
     */
    public interface LetterChangeListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangeListener listener;
    /**
     * -1 means no letter is held, so the first touch of a gesture on a valid row reports its
     * letter.
     */
    private int touchedIndex = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 letters gets height / 27 pixels; a 540 px view gives 20 px rows.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 80% of the row; with 20 px rows, row 2 ('B') is drawn at y 56.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y is scaled to a row index: on a 540 px view, y 100 gives 100 / 540 * 27 = 5, the letter
        // E. Indices outside 0 to 26, as from dragging well past the view, are dropped by the
        // check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                return true;
            default:
                // Up and cancel clear the held index, so the next press reports again even on the
                // same letter.
                touchedIndex = -1;
                return true;
        }
    }
}
