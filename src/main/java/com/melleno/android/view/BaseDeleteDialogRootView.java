/*
 * Vertical dialog root that puts a white close icon, right-aligned with a bottom margin, above the
 * content placed in it; callers take the icon from getDeleteView to attach a click listener.
 */
package com.melleno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melleno.android.R;

/**
 * @desc 带删除图标的dialog布局
 */
public class BaseDeleteDialogRootView extends LinearLayout {
    private ImageView deleteView;

    public BaseDeleteDialogRootView(Context context) {
        this(context, null);
    }

    public BaseDeleteDialogRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDeleteDialogRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews(context);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);

        // Added in the constructor, so the icon is the first child and children declared in XML
        // are laid out below it.
        deleteView = new ImageView(context);
        deleteView.setImageResource(R.mipmap.ic_close_white);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.fragment_padding);
        addView(deleteView, lp);
    }

    public ImageView getDeleteView() {
        return deleteView;
    }
}
