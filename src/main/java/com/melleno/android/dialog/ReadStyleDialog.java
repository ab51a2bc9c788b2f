/*
 * Bottom sheet for reading settings: a font-size seek bar and a night-mode switch. Colours follow
 * the stored night-mode flag: show reads it, sets the switch icon and passes it to
 * onCancelableChanged, which this class uses to pick a dark or light palette. The sheet never
 * writes the flag; onNightModeToggled gets the requested value and onStyleSizeChanged gets the
 * size when a drag ends.
 */
package com.melleno.android.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.ScreenUtils;
import com.melleno.android.utils.ViewUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 阅读风格切换
 */
public abstract class ReadStyleDialog extends BaseDialog {

    private DiscreteSeekBar seekBar;
    private TextView smallTextView;
    private TextView bigTextView;
    private TextView nightModeText;
    private ImageView nightModeIcon;
    private View lineView;
    /**
     * Inner root found by id and coloured by onCancelableChanged; it is a different view from the
     * rootView parameter of initView.
     */
    private View rootView;
    private View nightRow;

    /**
     * Palette chosen by onCancelableChanged and applied only inside that method.
     */
    private int backgroundColor;
    private int textColor;
    private int lineColor;

    public ReadStyleDialog(Context context) {
        super(context, R.layout.dialog_news_read_style, R.style.bottomPopDialog);
    }

    @Override
    public void initView(View rootView) {
        seekBar = rootView.findViewById(R.id.dialog_new_read_style_seekBar);
        lineView = rootView.findViewById(R.id.dialog_new_read_style_line);
        // this. is needed because the parameter has the same name as the field.
        this.rootView = rootView.findViewById(R.id.dialog_new_read_style_rootView);
        nightRow = rootView.findViewById(R.id.dialog_new_read_style_rl_night_mode);
        smallTextView = rootView.findViewById(R.id.dialog_new_read_style_tv_small_seekBar);
        bigTextView = rootView.findViewById(R.id.dialog_new_read_style_tv_big_seekBar);
        nightModeText = rootView.findViewById(R.id.dialog_new_read_style_tv_night_mode);
        nightModeIcon = rootView.findViewById(R.id.dialog_new_read_style_iv_night_mode);

        nightRow.setVisibility(View.VISIBLE); // 显示夜间模式选择行

        setupSeekBarListener();

        nightModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag under the book_night_mode key, hides the sheet and passes the
                // opposite value; the new value is not stored here.
                boolean nightMode = AppPreferences.isNightMode(context, "book_night_mode");
                hide();
                onNightModeToggled(!nightMode);
            }
        });
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        setLayoutParams(layoutParams);
    }

    public void setSeekProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * Can be called while the sheet is showing to refresh the icon; show also calls it with the
     * stored value.
     */
    public void setNightIconState(boolean on) {
        ViewUtils.setSwitchState(on, nightModeIcon);
    }

    @Override
    public void onCancelableChanged(boolean cancelable) {
        // true selects the dark palette and false the light one; show passes the night-mode flag,
        // so night mode gets the dark colours.
        if (cancelable) {
            backgroundColor = ContextCompat.getColor(context, R.color.grey_dark_color);
            textColor = ContextCompat.getColor(context, R.color.grey_normal_color);
            lineColor = ContextCompat.getColor(context, R.color.black_light);
        }
        else {
            backgroundColor = ContextCompat.getColor(context, R.color.white);
            textColor = ContextCompat.getColor(context, R.color.black);
            lineColor = ContextCompat.getColor(context, R.color.grey_light_color);
        }

        rootView.setBackgroundColor(backgroundColor);
        bigTextView.setTextColor(textColor);
        smallTextView.setTextColor(textColor);
        nightModeText.setTextColor(textColor);
        lineView.setBackgroundColor(lineColor);
    }

    @Override
    public void show() {
        // Icon and palette are set before super.show so the sheet appears in the right colours.
        boolean nightMode = AppPreferences.isNightMode(context, "book_night_mode");
        setNightIconState(nightMode);
        onCancelableChanged(nightMode);
        super.show();
    }

    private void setupSeekBarListener() {
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            // The size is reported only when the drag stops, not on every value change, so listeners get one
            // update per drag.
            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                if (seekBar != null) {
                    onStyleSizeChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }
        });
    }

    public abstract void onStyleSizeChanged(int sizeIndex);

    public abstract void onNightModeToggled(boolean isNight);
}
