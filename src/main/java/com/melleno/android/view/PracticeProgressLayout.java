/*
 * Shows a "current/max" progress label, with an optional lock icon at the label's right end. The
 * child views are found by id once inflation finishes, so setProgress and setLocked work only
 * after that. The progress bar is found and hidden but never updated here.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melleno.android.R;

public class PracticeProgressLayout extends LinearLayout {

    /**
     * These hold the last values set, so the getters report them. They stay at 100 and 0 until
     * setProgress is called.
     */
    private int maxProgress = DEFAULT_MAX_PROGRESS;
    private int curProgress = 0;

    private ProgressBar progressBar;
    private TextView progressText;

    private static final int DEFAULT_MAX_PROGRESS = 100;


    public PracticeProgressLayout(Context context) {
        this(context, null);
    }

    public PracticeProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PracticeProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PracticeProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressText = findViewById(R.id.layout_practice_progress_tv);
        progressBar = findViewById(R.id.layout_practice_progress_progressBar);
        // The bar starts and stays hidden.
        progressBar.setVisibility(GONE);
    }


    public int getMaxProgress() {
        return maxProgress;
    }

    public int getCurProgress() {
        return curProgress;
    }


    public void setProgress(int maxProgress, int curProgress) {
        // A current value above max is capped, so (10, 12) is stored and shown as 10/10.
        if (curProgress > maxProgress) {
            curProgress = maxProgress;
        }
        this.maxProgress = maxProgress;
        this.curProgress = curProgress;
        updateText();
    }


    private void updateText() {
        progressText.setText(curProgress + "/" + maxProgress);
    }

    public void setLocked(boolean locked) {
        if (locked) {
            // Locking puts the lock drawable to the right of the label. Unlocking clears all four
            // compound drawables.
            Drawable bmp = ContextCompat.getDrawable(getContext(), R.mipmap.ic_sub_chapter_lock_new);
            progressText.setCompoundDrawablesWithIntrinsicBounds(null, null, bmp, null);
        } else {
            progressText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
