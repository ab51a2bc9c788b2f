// Stand-in for grant's PermissionsResultAction: told onGranted once every asked permission is granted, or onDenied for the first one refused.
package com.anthonycr.grant;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {
    private final Set<String> pending = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(String[] permissions) {
        pending.addAll(Arrays.asList(permissions));
    }

    /** True once this action has reported and is done. */
    boolean onResult(String permission, boolean granted) {
        if (!pending.remove(permission)) return false;
        if (!granted) {
            onDenied(permission);
            return true;
        }
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
