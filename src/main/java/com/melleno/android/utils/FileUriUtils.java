package com.melleno.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUriUtils {

    private FileUriUtils() {
    }

    public static Uri getUriForFile(Context ctx, String filePath) {
        Uri uri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = ctx.getPackageName();
            String providerName = packageName + ".provider";
            uri = FileProvider.getUriForFile(ctx, providerName, new File(filePath));
        } else {
            File recorderFile = new File(filePath);
            uri = Uri.fromFile(recorderFile);
        }

        return uri;
    }

    /**
     * Call on the intent that carries the Uri from getUriForFile; below API 24 no flags are added.
     */
    public static void grantUriPermissions(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
