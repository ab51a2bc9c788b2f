/*
 * Pairs a user name text with a verification badge in a RelativeLayout. Both children are looked
 * up by id in onFinishInflate, which also sets the name size to DEFAULT_TEXT_SIZE, so the setters
 * work only after inflation.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ProfileViewUtils;

public class UserNameAndVerifyView extends RelativeLayout {
    private TextView nameView;
    private TextView verifyView;

    /**
     * Sizes intended for setNameTextSize; TextView.setTextSize(float) treats them as scaled pixels
     * (sp).
     */
    public static final int LARGE_TEXT_SIZE = 19;
    public static final int DEFAULT_TEXT_SIZE = 14;
    public static final int SMALL_TEXT_SIZE = 12;

    public UserNameAndVerifyView(Context context) {
        this(context, null);
    }

    public UserNameAndVerifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserNameAndVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.layout_nurse_circle_name);
        verifyView = findViewById(R.id.layout_nurse_circle_name_verify);
        setNameTextSize(DEFAULT_TEXT_SIZE);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setName(SpannableString ss) {
        nameView.setText(ss);
    }

    public void setNameTextSize(float size) {
        nameView.setTextSize(size);
    }

    public void setNameTextColor(@ColorInt int color) {
        nameView.setTextColor(color);
    }

    public void setVerifyVisible(boolean visible) {
        verifyView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVerifyIcon(int identity) {
        // Unlike setVerifyVisible, visibility here is decided by ProfileViewUtils from the
        // identity value.
        ProfileViewUtils.setVisibleForIdentity(verifyView, identity);
    }

    public String getName() {
        // Returns only the plain characters; toString drops any spans set through
        // setName(SpannableString).
        return nameView.getText().toString();
    }
}
