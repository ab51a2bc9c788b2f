/*
 * Shows a Shift's name and switches between a checked look (white text on a red rounded fill) and
 * an unchecked look (the shift's color on a light grey rounded outline).
 */
package com.melleno.android.newschedule.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.melleno.android.R;

public class MyGridTextView extends AppCompatTextView {

    private int whiteColor;
    /**
     * setData must run before setBgDraw(false), since the unchecked branch reads data.color.
     */
    public Shift data;

    public MyGridTextView(Context context) {
        super(context);
        initColors(context);
    }

    public MyGridTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public MyGridTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    private void initColors(Context context) {
        // White is read once at construction and reused for every checked state.
        whiteColor = ContextCompat.getColor(context, R.color.white);
    }

    public void setData(Shift data) {
        this.data = data;
        setText(data.name);
    }

    public void setBgDraw(boolean checked) {
        if (checked) {
            setTextColor(whiteColor);
            setBackgroundResource(R.drawable.bg_red_solid_corner_20dp_shape);
        } else {
            // Uses the shift's own color value for the text.
            setTextColor(data.color);
            setBackgroundResource(R.drawable.bg_grey_light_stroke_1px_corner_20dp_shape);
        }
    }

}
