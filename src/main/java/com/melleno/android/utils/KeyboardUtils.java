package com.melleno.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.common.util.KeyboardUtil;

/**
 * Hides the soft keyboard, from a given input or from whatever view of the screen has focus.
 */
public class KeyboardUtils {

    /**
     * Same as hideSoftInput; KeyboardUtil takes the view first.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        KeyboardUtil.hideKeyboard(editText, context);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        KeyboardUtil.hideKeyboard(editText, context);
    }

    /**
     * Does nothing when no view of the activity has focus.
     */
    public static void hideKeyboard(Activity activity) {
        // hideSoftInputFromWindow needs a window token, so a focused view is required.
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
