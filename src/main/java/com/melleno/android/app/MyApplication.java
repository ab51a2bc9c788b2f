/*
 * Application entry point: on start it stores itself statically, then sets up component
 * management, the bitmap loader with its cache directory and default avatar, a 10-second HTTP
 * connect timeout and the file downloader, in that order. Static helpers give the application
 * context, a debug flag, a default typeface and a check for whether the app's main process is in
 * the foreground.
 */
package com.melleno.android.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.bratevel.common.image.cache.BitmapLoader;
import com.liulishuo.filedownloader.FileDownloader;
import com.melleno.android.R;
import com.melleno.android.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {
    /**
     * Public, mutable and false by default; isDebuggable returns whatever value is stored here.
     */
    public static boolean debuggable = false;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so code without a Context can reach the application via getContext;
        // it is null before onCreate runs.
        appContext = this;
        AppComponentManager.getInstance().init(getApplicationContext());
        BitmapLoader.init(getApplicationContext(),
                AppUtils.getImageCacheDir(), R.drawable.default_avatar_notes_day);
        initHttpClient();
        // 资料下载（download/FileDownloadManager）使用的下载引擎
        FileDownloader.setup(this);
        initDebugTools();
    }

    /**
     * Returns true only when the running process list has an entry whose name equals the package
     * name and whose importance is IMPORTANCE_FOREGROUND. A null list, or a matching process in
     * the background, returns false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        String mainProcessName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.processName.equals(mainProcessName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initHttpClient() {
        // 10000 ms, so a connection attempt through OkHttpUtils fails after 10 seconds.
        OkHttpUtils.getInstance().setConnectTimeout(10000, TimeUnit.MILLISECONDS);
    }

    private void initDebugTools() {
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * The app ships no font of its own, so text uses the system default.
     */
    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
