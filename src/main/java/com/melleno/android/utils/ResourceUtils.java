package com.melleno.android.utils;

import android.content.Context;

/**
 * Finds an image resource of the app by its name.
 */
public class ResourceUtils {

    /**
     * The mipmap of that name, e.g. "ic_file_pdf"; 0 when the app has none.
     */
    public static int getResourceId(Context context, String name) {
        // Looked up by name at runtime, so the name must match exactly.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
