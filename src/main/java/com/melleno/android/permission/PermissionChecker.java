package com.melleno.android.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.melleno.android.utils.ToastUtils;

/**
 * The runtime permissions each feature asks for, whether any of them is still missing, and the
 * way to the system settings once the user has refused them for good.
 */
public class PermissionChecker {
    /**
     * 启动时需要的权限：设备信息与存储
     */
    public static final String[] START_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 下载安装包需要的存储权限
     */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * This is the same array as CAMERA, not a copy, so changing one array's contents changes both.
     */
    public static final String[] CAMERA_PERMISSION = CAMERA;
    /**
     * 拍照并保存图片
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};
    /**
     * Both location permissions are listed, so lacksPermissions is true while either one is
     * missing.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * 蓝牙血压计的扫描需要定位权限
     */
    public static final String[] BLE_PERMISSIONS = LOCATION_PERMISSIONS;

    /**
     * True when at least one of the permissions is not granted yet, so it has to be requested.
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // An empty array lacks nothing and gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's page in the system settings, where refused permissions can be turned on.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed when the context is not an activity, such as the application context, which
        // cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * For a refusal that came without a prompt: the system will not ask again, so the user is
     * told and sent to the settings.
     */
    public static void notifyDenied(Context context) {
        ToastUtils.showToast(context, "权限被拒绝，请在设置中开启");
        openAppSettings(context);
    }
}
