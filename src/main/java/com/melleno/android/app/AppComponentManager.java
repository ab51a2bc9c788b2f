package com.melleno.android.app;

import android.content.Context;

/**
 * Sets up, once per process, the app-wide components that need the application context.
 */
public class AppComponentManager {
    private static final AppComponentManager INSTANCE = new AppComponentManager();

    private Context context;

    private AppComponentManager() {
    }

    public static AppComponentManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
