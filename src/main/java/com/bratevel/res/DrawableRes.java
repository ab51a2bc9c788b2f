/*
 * Re-exports two drawable resource ids from R as constants.
 */
package com.bratevel.res;

import com.bratevel.R;

/**
 * 媒体页面的图片
 */
public class DrawableRes {
    public static final int ic_take = R.drawable.ic_take;
    public static final int ic_take_normal = R.drawable.ic_take_normal;
}
