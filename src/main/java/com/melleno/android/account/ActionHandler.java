/*
 * Base for handlers that keep a Context and must free resources in release.
 */
package com.melleno.android.account;

import android.content.Context;

public abstract class ActionHandler {
    protected Context context;
    public ActionHandler(Context context) {
        this.context = context;
    }

    public abstract void release();
}
