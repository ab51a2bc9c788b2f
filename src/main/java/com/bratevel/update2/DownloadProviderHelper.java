/*
 * Checks whether the system download provider package is enabled and, when it is not, opens its
 * settings page so the user can turn it back on. ensureProviderEnabled returns the result of the
 * check and opens the settings screen only when the result is false.
 */
package com.bratevel.update2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 检测系统下载管理器是否可用，不可用时跳转到系统设置，提醒用户手动开启。
 */

public final class DownloadProviderHelper {
    private static final String downloadsPackage = "com.android.providers.downloads";

    public static boolean ensureProviderEnabled(Context context) {
        boolean result = isProviderEnabled(context);
        if (!result) {
            openDownloadSettings(context);
        }
        return result;
    }

    private static boolean isProviderEnabled(Context context) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
        // installed, and that exception propagates to the caller.
        int status = manager.getApplicationEnabledSetting(downloadsPackage);
        // DISABLED_UNTIL_USED is tested only above API 18; at or below that level it counts as
        // enabled. DEFAULT and ENABLED count as enabled in both branches.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    && status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } else {
            result = status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && status != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        }
        return result;
    }

    private static void openDownloadSettings(final Context context) {
        try {
            // Opens the app-details screen for the provider package, where it can be re-enabled.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + downloadsPackage));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Falls back to the general application list when no activity handles the details
            // screen; this second start can itself throw ActivityNotFoundException.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    private static AlertDialog createAlertDialog(Context context) {
        return null;
    }

}
