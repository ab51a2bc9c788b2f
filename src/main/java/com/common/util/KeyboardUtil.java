/*
 * Shows, hides and queries the soft keyboard, fetching the InputMethodManager from the passed
 * Context on each call.
 */
package com.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    /**
     * 显示输入法键盘
     */
    public static void showKeyboard(EditText textEditor, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on this editor, then also toggles soft input with a forced-show
        // flag.
        imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideKeyboard(EditText view, Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed to the window token of the given view, not to the view itself.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断输入法键盘打开或隐藏状态
     */
    public static boolean isKeyboardActive(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reports whether some view is active for the input method, which tracks input focus
        // rather than whether the keyboard is drawn.
        if (imm.isActive())
        {
            return true;
        }
        return false;
    }


}
