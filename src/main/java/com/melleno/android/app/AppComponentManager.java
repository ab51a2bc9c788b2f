package com.melleno.android.app;

import android.content.Context;

/**
 * Where the application sets up, once per process, the app-wide components that need its
 * context; no component of this build needs it yet.
 */
public class AppComponentManager {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AppComponentManager INSTANCE = new AppComponentManager();

    private AppComponentManager() {
    }

    public static AppComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Has no body yet, so repeated calls have no effect.
     */
    public void init(Context context) {
    }
}
