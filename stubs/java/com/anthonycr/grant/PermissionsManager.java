// Stand-in for grant's PermissionsManager: checks permissions with the Android permission APIs, asks for the missing ones, and hands the answers to the waiting actions.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final List<PermissionsResultAction> actions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        String[] missing = waitForMissing(activity, permissions, action);
        if (missing != null) ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        String[] missing = waitForMissing(fragment.getActivity(), permissions, action);
        if (missing != null) fragment.requestPermissions(missing, REQUEST_CODE);
    }

    /** The permissions still to ask for, with action waiting for them; null (and onGranted) when none is missing. */
    private String[] waitForMissing(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (action != null) action.onGranted();
            return null;
        }
        String[] result = missing.toArray(new String[0]);
        if (action != null) {
            action.waitFor(result);
            actions.add(action);
        }
        return result;
    }

    /** Called from onRequestPermissionsResult. */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
            // a copy: an action may ask again from its callback
            for (PermissionsResultAction action : new ArrayList<>(actions)) {
                if (action.onResult(permissions[i], granted)) actions.remove(action);
            }
        }
    }
}
