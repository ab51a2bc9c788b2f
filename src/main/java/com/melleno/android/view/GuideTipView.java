/*
 * Dismissible tip banner. Once the layout is inflated, it binds a text view and a delete icon,
 * shows text set by the caller, and switches between a red outlined style with larger text and a
 * plain grey one. setUserHelpType ties the view to a preference key and shows or hides it from the
 * stored flag. Tapping the delete icon shrinks the view away and writes false for that key through
 * AppPreferences.
 */
package com.melleno.android.view;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.AppPreferences;

public class GuideTipView extends LinearLayout implements View.OnClickListener {

    private TextView tipView;
    private ImageView deleteView;

    /**
     * Sizes passed to TextView.setTextSize(float), which reads them as scaled pixels (sp): 10sp in
     * the grey style, 12sp in the red style.
     */
    private static final int normalTextSize = 10;
    private static final int emphasisTextSize = 12;

    private String userHelpType;

    public GuideTipView(Context context) {
        this(context, null);
    }

    public GuideTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so setTip and setRedStyle need the layout to have
        // finished inflating; before that, tipView is still null.
        tipView = findViewById(R.id.layout_guide_tip_tv_tip);
        deleteView = findViewById(R.id.layout_guide_tip_iv_delete);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_guide_tip_iv_delete:
                dismissWithAnimation();
                // Stores false under userHelpType, the same key setUserHelpType reads; a later
                // setUserHelpType with this key passes whatever isUserHelpShown returns straight
                // to setShown.
                AppPreferences.setUserHelpShown(getContext(), userHelpType, false);
                break;

            default:
                break;
        }
    }

    public void setTip(@StringRes int textResId) {
        tipView.setText(textResId);
    }

    public void setTip(String text) {
        tipView.setText(text);
    }


    public void setUserHelpType(String userHelpType) {
        this.userHelpType = userHelpType;
        // Visibility follows the stored flag at once: true gives VISIBLE, false gives GONE, so the
        // view takes no layout space.
        setShown(AppPreferences.isUserHelpShown(getContext(), userHelpType));
    }

    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void dismissWithAnimation() {
        // Scales both axes from their current value to 0 over 450 ms with deceleration. Only
        // onAnimationEnd acts, turning the view GONE after it has shrunk so the space it held is
        // released.
        animate().scaleY(0.0f).scaleX(0.0f).setDuration(450).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                GuideTipView.this.setShown(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
        .start();
    }


    public void setRedStyle(boolean redStyle) {
        if (redStyle) {
            setBackgroundResource(R.drawable.bg_red_stroke_corner_20dp_shape);
            tipView.setTextSize(emphasisTextSize);
        } else {
            setBackgroundResource(R.drawable.bg_grey_light_solid_corner_20dp_shape);
            tipView.setTextSize(normalTextSize);
        }

    }

}
