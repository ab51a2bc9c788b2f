/*
 * Static helpers that request runtime permissions through the grant library's PermissionsManager,
 * from an activity or else a fragment, and turn the result into a PermissionCallback call. A
 * denial that arrives within quickDenyWindow milliseconds of the request goes to onDeniedQuickly,
 * and a slower one goes to onDenied. lastRequestTime is one static value shared by all requests,
 * so overlapping requests measure from the latest one.
 */
package com.melleno.android.permission;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.melleno.android.dialog.PermissionRequestDialog;

public class PermissionRequester {

    /**
     * Milliseconds: a request at t = 1000 and a denial at 1500 give 500 < 700, so onDeniedQuickly
     * is called.
     */
    private static long quickDenyWindow = 700;
    private static long lastRequestTime;
    private static PermissionRequestDialog loadingDialog;

    public static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        // Resetting to 0 makes any later denial measure from the epoch, so it goes to onDenied
        // rather than onDeniedQuickly.
        lastRequestTime = 0;
    }

    public static void showLoading(String text) {
        // Only updates the text of an existing dialog; with none, the call does nothing.
        if (loadingDialog != null) {
            loadingDialog.setContent(text);
        }
    }

    public static void requestPermissions(Activity act, Fragment fragment,
                                          String[] needPermissions,
                                          final PermissionCallback callback) {

        if (act == null) {
            fragment.getActivity();
        }
        requestPermissionsInternal(act, fragment, needPermissions, callback);
    }

    public static void requestPermissionsInternal(Activity act, Fragment fragment,
                                                  String[] needPermissions,
                                                  final PermissionCallback callback) {
        lastRequestTime = System.currentTimeMillis();
        // An activity takes precedence; the fragment is used only when act is null.
        if (act != null) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(act, needPermissions, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    callback.onGranted();
                }

                @Override
                public void onDenied(String permission) {
                    long now = System.currentTimeMillis();
                    // The callback does not receive the denied permission's name.
                    if ((now - lastRequestTime) < quickDenyWindow) {// deny快速执行
                        callback.onDeniedQuickly();
                    } else {
                        callback.onDenied();
                    }
                }
            });
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment,
                    needPermissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            callback.onGranted();
                        }

                        @Override
                        public void onDenied(String permission) {
                            long now = System.currentTimeMillis();
                            if ((now - lastRequestTime) < quickDenyWindow) {// deny快速执行
                                callback.onDeniedQuickly();
                            } else {
                                callback.onDenied();
                            }
                        }
                    });
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();

        void onDeniedQuickly();

        void onRationaleNeeded();
    }
}
