/*
 * Re-exports the record_error string resource id from R as a constant.
 */
package com.bratevel.res;

import com.bratevel.R;

/**
 * 媒体页面的文字
 */
public class StringRes {
    public static final int record_error = R.string.record_error;
}
