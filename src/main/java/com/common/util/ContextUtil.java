/*
 * Answers threading and liveness questions for Android callers and measures views. isContextAlive
 * unwraps ContextWrapper chains until it reaches an Activity, an Application or some other
 * context, and hands activities to an API-level-dependent finishing and destroyed check. Each view
 * helper returns a fresh two-element int array.
 */
package com.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class ContextUtil {

    public static boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so they count as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }

        // Activities and Application are themselves ContextWrappers, so these checks must come
        // before the unwrapping branch, which would otherwise descend to the base context and
        // return false.
        if (context instanceof FragmentActivity) {
            //android.support.v4.app.FragmentActivity
            return isActivityAlive((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return isActivityAlive((Activity) context);
        } else if (context instanceof Application) {
            //Application
            return true;
        } else if (context instanceof ContextWrapper) {
            return isContextAlive(((ContextWrapper) context).getBaseContext());
        }
        return false;
    }

    private static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            } else {
                return false;
            }
        } else if (activity == null || activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    public static int[] getViewSize(View view) {
        int[] size = new int[2];
        if (view == null) {
            return size;
        }

        // Measuring with an unspecified spec gives the view's desired size rather than its
        // laid-out size; a null view yields {0, 0}.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // 获取控件的宽度
        size[0] = view.getMeasuredWidth();
        // 获取控件的高度
        size[1] = view.getMeasuredHeight();
        return size;
    }

    public static int[] getViewLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 是否为5.0以上
     */
    public static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
