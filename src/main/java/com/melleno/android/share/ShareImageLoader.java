/*
 * Resolves a local image file path for sharing on a pool thread and hands it to a callback. It
 * tries the loader cache or a local path for the URL first, then falls back to a default drawable
 * resource written out as a file.
 */
package com.melleno.android.share;

import android.content.Context;
import android.text.TextUtils;

import com.common.util.ThreadPoolUtil;
import com.bratevel.imageloader.ImageLoader;
import com.melleno.android.R;
import com.melleno.android.utils.ToastUtils;

import java.io.File;

public class ShareImageLoader {

    public static void loadShareImage(final ShareImageLoader.ImagePathCallback imagePathCallback, final Context context,
                                      final String imageUrl, final boolean needSaveFile, final int defaultIcon,
                                      final boolean needZoom) {
        // The callback runs on the pool thread, so UI work inside it must be posted to the main
        // thread.
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                String output = "";
                try {
                    output = needSaveFile ? ImageLoader.getCachedPath(context, imageUrl) : ToastUtils.getLocalPath(imageUrl);
                    File cached = !TextUtils.isEmpty(output) ? new File(output) : null;
                    // A non-empty path whose file is missing is retried through the loader cache,
                    // even when needSaveFile already used it.
                    if (cached != null && !cached.exists()) {
                        output = ImageLoader.getCachedPath(context, imageUrl);
                    }
                    if (TextUtils.isEmpty(output)) {
                        String assetName = ToastUtils.getResourcePath(defaultIcon);
                        File compressedImage = new File(assetName);
                        // The resource is saved to a file when its path is missing or needZoom is
                        // true; otherwise the existing path is reused.
                        if (compressedImage != null && !compressedImage.exists() || needZoom)
                            output = ToastUtils.saveResourceToFile(context, defaultIcon);
                        else
                            output = assetName;
                    }
                } catch (Exception e) {
                    // After any exception the callback still runs with the last path assigned,
                    // which may be empty.
                    e.printStackTrace();
                }
                imagePathCallback.onPathReady(output);
            }
        });
    }

    public static void loadShareImage(final ShareImageLoader.ImagePathCallback imagePathCallback, final Context context,
                                      final String imageUrl, final boolean needSaveFile) {
        // Uses the default share icon with needZoom true, so the fallback always writes the
        // resource file.
        loadShareImage(imagePathCallback, context, imageUrl, needSaveFile, R.mipmap.icon_share, true);
    }

    public interface ImagePathCallback {
        void onPathReady(String path);
    }
}
