package com.melleno.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.melleno.android.R;
import com.melleno.android.view.MyMaskImageView;

/**
 * The app's accent and grey colours, and checks on colour strings from the server.
 */
public class ColorUtils {

    public static int getCommonColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_color);
    }

    public static int getGreyNormalColor(Context context) {
        return ContextCompat.getColor(context, R.color.grey_normal_color);
    }

    /**
     * Background of the toolbars and the status bar behind them.
     */
    public static int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, R.color.white);
    }

    /**
     * True for "#RRGGBB" and "#AARRGGBB", the forms Color.parseColor reads here.
     */
    public static boolean isHexColor(String color) {
        // Null or empty gives false. The whole string must match, so "#RGB" or a colour without
        // "#" gives false.
        return !TextUtils.isEmpty(color) && color.matches("#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");
    }

    /**
     * Replaces the alpha of color; alpha runs from 0 (clear) to 255 (opaque).
     */
    public static int withAlpha(int color, int alpha) {
        // Only the low 8 bits of alpha count, e.g. 0xFF336699 with alpha 128 gives 0x80336699.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    public static void applyCommonMask(Context context, MyMaskImageView imageView) {
        imageView.setColor(getCommonColor(context));
    }

    /**
     * A liked item shows the thumb in the accent colour, otherwise in its own colours.
     */
    public static void setZanChecked(MyMaskImageView imageView, boolean checked) {
        // checked picks whether the accent colour mask is drawn over the thumb.
        imageView.setMaskImageResource(R.mipmap.ic_thumb_up, checked);
    }
}
