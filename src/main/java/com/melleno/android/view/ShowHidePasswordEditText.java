/*
 * A password field whose right icon toggles between masked and plain text when a tap ends on it.
 * setPasswordVisible is the one place that sets the flag, the input type and the icon together, so
 * the three always match. The constructor calls it with false so the field starts masked.
 */
package com.melleno.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melleno.android.R;

/**
 * 密码输入框：右侧的眼睛图标切换密码的显示与隐藏。开始时密码隐藏。
 */
public class ShowHidePasswordEditText extends AppCompatEditText {
    /**
     * Both types keep TYPE_CLASS_TEXT, so only the password variation differs between the two
     * states.
     */
    private static final int TYPE_HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int TYPE_VISIBLE = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    private Drawable showDrawable;
    private Drawable hideDrawable;
    private boolean passwordVisible = false;

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDrawable = getIcon(R.drawable.ic_password_show);
        hideDrawable = getIcon(R.drawable.ic_password_hide);
        setPasswordVisible(false);
    }

    private Drawable getIcon(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        // setCompoundDrawables, unlike its intrinsic-bounds variant, does not size the drawable,
        // so bounds are set here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * A tap that ends on the eye icon toggles between shown and hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch band is the right compound drawable's area, between the total right padding
        // and the plain right padding.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setPasswordVisible(!passwordVisible);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Switches the input type and the icon; the cursor stays at the end of the text.
     */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        setInputType(visible ? TYPE_VISIBLE : TYPE_HIDDEN);
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? showDrawable : hideDrawable, drawables[3]);
        // Puts the cursor after the last character once the input type has changed.
        setSelection(length());
    }
}
