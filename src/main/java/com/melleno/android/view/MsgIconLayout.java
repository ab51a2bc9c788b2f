/*
 * Shows an icon with a message-count bubble, both taken from inflated children by id. setMsgCount
 * decides the bubble's text, visibility and size: small counts fit a fixed round dot, and larger
 * ones let the text view size itself to its content.
 */
package com.melleno.android.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.utils.ScreenUtils;

/**
 * 有消息提示的组件
 */

public class MsgIconLayout extends FrameLayout {
    private TextView              msgText;
    private ImageView             icon;

    private FrameLayout.LayoutParams smallParams;
    private FrameLayout.LayoutParams wrapParams;

    //消息提示的圆点大小
    private int                   smallSize;

    public MsgIconLayout(@NonNull Context context) {
        this(context, null);
    }

    public MsgIconLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgIconLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize(context);
    }


    private void initSize(Context context) {
        // 10 dp converted to pixels once at construction; it sets both the width and the height of
        // the single-digit bubble.
        smallSize = ScreenUtils.dp2px(context, 10f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        msgText = findViewById(R.id.item_search_top_tv_msg);

        icon = findViewById(R.id.item_search_top_iv_msg);

        // Both fields take the bubble's params from getLayoutParams on the same view; each
        // setMsgCount branch sets width and height itself before applying them, so the outcome
        // does not depend on the previous count.
        wrapParams = (FrameLayout.LayoutParams) msgText.getLayoutParams();

        smallParams = (FrameLayout.LayoutParams) msgText.getLayoutParams();
    }


    public void setIcon(@DrawableRes int res) {
        icon.setImageResource(res);
    }

    /**
     * 设置消息数
     * @param msgCount
     */
    public void setMsgCount(int msgCount) {
        // Negative counts are treated as zero, which hides the bubble.
        if (msgCount < 0) {
            msgCount = 0;
        }

        if (msgCount > 0) {
            msgText.setVisibility(View.VISIBLE);

            // Counts above 99 are capped in the text, e.g. 150 shows "99+"; counts from 1 to 99
            // show the plain number.
            if (msgCount > 99) {
                msgText.setText("99+");
            } else {
                msgText.setText(msgCount+"");
            }

            // Two or more digits (10 and up, including "99+") use wrap-content so the text is not
            // clipped; counts from 1 to 9 use the fixed smallSize square, e.g. 7 gives a 10 dp
            // dot.
            if (msgCount > 9) {
                wrapParams.width = LayoutParams.WRAP_CONTENT;
                wrapParams.height = LayoutParams.WRAP_CONTENT;

                msgText.setLayoutParams(wrapParams);
            } else {
                smallParams.width = smallSize;
                smallParams.height = smallSize;

                msgText.setLayoutParams(smallParams);
            }

        } else {
            // INVISIBLE rather than GONE keeps the bubble's slot, so the layout does not move when
            // the count drops to zero.
            msgText.setVisibility(View.INVISIBLE);
        }
    }


}
