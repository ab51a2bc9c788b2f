package com.melleno.android.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * App-level helpers: the image cache folder and a fresh start of the app.
 */
public class AppUtils {

    /**
     * The "image" folder of the app's cache.
     */
    public static String getImageCacheDir() {
        return ToastUtils.getImageDir();
    }

    /**
     * Starts the launcher screen in a new, cleared task; the caller ends the old process.
     */
    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Null when the package has no launcher activity; then nothing starts.
        if (intent != null) {
            // CLEAR_TASK only takes effect together with NEW_TASK; together they drop the old back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
