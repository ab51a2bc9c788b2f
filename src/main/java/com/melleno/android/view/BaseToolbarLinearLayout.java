/*
 * Vertical white LinearLayout that inflates a standard toolbar from toolbar_normal and adds it as
 * its first child at construction, so content declared inside it in XML sits below the toolbar.
 * Callers reach the toolbar through getToolbar and can restyle or detach it later.
 */
package com.melleno.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melleno.android.R;

/**
 * @desc 普通样式的有Toolbar的LinearLayout
 */
public class BaseToolbarLinearLayout extends LinearLayout {
    private Toolbar toolbar;

    public BaseToolbarLinearLayout(Context context) {
        this(context, null);
    }

    public BaseToolbarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseToolbarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Only usable on API 21 and later, where LinearLayout has the four-argument constructor; it
     * runs the same init.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseToolbarLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        inflateToolbar();
    }

    private void inflateToolbar() {
        // Inflating with this as parent but without attaching applies the layout's own layout
        // params; addView then attaches it.
        toolbar = (Toolbar) LayoutInflater.from(getContext()).inflate(R.layout.toolbar_normal, this, false);
        addView(toolbar);
    }

    public void resetBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Detaches the toolbar but keeps the field, so getToolbar and setToolbarBg still reach the
     * detached instance.
     */
    public void removeToolbar() {
        if (toolbar != null) {
            removeView(toolbar);
        }
    }

    public void setToolbarBg(@DrawableRes int resId) {
        if (toolbar != null) {
            toolbar.setBackgroundResource(resId);
        }
    }
}
