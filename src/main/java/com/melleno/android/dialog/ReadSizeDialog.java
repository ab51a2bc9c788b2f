/*
 * Centered font-size dialog that uses the reading-style layout but only its seek bar. Callers set
 * the current step with setSeekProgress or setFontSize, and onSizeChanged receives the progress
 * value when a drag ends.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melleno.android.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 阅读风格切换
 */
public abstract class ReadSizeDialog extends BaseDialog {

    private DiscreteSeekBar seekBar;

    public ReadSizeDialog(Context context) {
        super(context, R.layout.dialog_news_read_style);
    }

    @Override
    public void initView(View rootView) {
        seekBar = rootView.findViewById(R.id.dialog_new_read_style_seekBar);
        setupSeekBarListener();
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = getDialogWidth();
        setLayoutParams(layoutParams);
    }

    public void setSeekProgress(int progress) {
        // The null check lets this be called before initView has found the seek bar; such a call
        // is simply dropped.
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Same as setSeekProgress.
     */
    public void setFontSize(int progress) {
        setSeekProgress(progress);
    }

    private void setupSeekBarListener() {
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // As in ReadStyleDialog, the size is reported once when the drag stops and not for each
            // intermediate value.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (seekBar != null) {
                    onSizeChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }
        });
    }

    /**
     * Receives the seek bar's progress value, on the same scale used by setSeekProgress.
     */
    public abstract void onSizeChanged(int sizeIndex);
}
