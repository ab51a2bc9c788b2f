package com.melleno.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melleno.android.app.MyApplication;

import java.io.File;

/**
 * App-level helpers: the image cache folder and a fresh start of the app.
 */
public class AppUtils {

    /**
     * The "image" folder of the app's cache, as the cache paths of the toasts helper name it;
     * the application sets it up first, so it needs no other helper.
     */
    public static String getImageCacheDir() {
        Context context = MyApplication.getContext();
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(root, "image").getPath();
    }

    /**
     * Starts the launcher screen in a new, cleared task; the caller ends the old process.
     */
    public static void restart(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
