/*
 * Badge that picks one of three child text views by text length: a single character goes in the
 * circle, longer text in the oval, and empty text shows a plain red dot. All three start hidden
 * after inflation. setText makes the whole badge visible again if it was gone, clear shows the
 * dot, and hide removes the badge.
 */
package com.melleno.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melleno.android.R;

public class RedCircleView extends FrameLayout {
    private TextView circleText;
    private TextView ovalText;
    private TextView redDotText;

    /**
     * Last text set, with null stored as "".
     */
    private String text;

    public RedCircleView(Context context) {
        this(context, null);
    }

    public RedCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        circleText = findViewById(R.id.layout_red_circle_tv_circle);
        ovalText = findViewById(R.id.layout_red_circle_tv_oval);
        redDotText = findViewById(R.id.layout_red_circle_tv_red_circle);

        ovalText.setVisibility(GONE);
        circleText.setVisibility(GONE);
        redDotText.setVisibility(GONE);
    }

    public void setText(String text) {
        // Any setText re-shows a badge hidden by hide.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        this.text = text;
        // Null and empty input both end up as the dot.
        if (TextUtils.isEmpty(this.text)) {
            this.text = "";
        }

        if (this.text.length() > 0) {
            redDotText.setVisibility(GONE);
            // "7" shows in the circle and "12" in the oval.
            if (this.text.length() == 1) {
                ovalText.setVisibility(GONE);
                circleText.setVisibility(VISIBLE);
                circleText.setText(this.text);
            } else {
                circleText.setVisibility(GONE);
                ovalText.setVisibility(VISIBLE);
                ovalText.setText(this.text);
            }
        } else {
            ovalText.setVisibility(GONE);
            circleText.setVisibility(GONE);
            redDotText.setVisibility(VISIBLE);
        }
    }

    public void clear() {
        // Clearing leaves the red dot visible rather than hiding the badge.
        setText(null);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
