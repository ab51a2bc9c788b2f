/*
 * Sets up Glide with an optional, size-limited disk cache, loads local files with a stored
 * placeholder, and decodes local images sampled to the screen width.
 */
package com.bratevel.common.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bratevel.imageloader.GlideHelper;
import com.bratevel.imageloader.ImageLoader;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

/**
 * 本地图片加载. init 在 Application 中调用一次: 设置图片磁盘缓存目录和默认图片.
 */
public class BitmapLoader {

    private static final long DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Set by init and used by load as the placeholder; it stays 0 if init was never called.
     */
    private static int defaultImageRes;

    /**
     * @param cacheDir        图片磁盘缓存目录, 为空时用 Glide 的默认目录
     * @param defaultImageRes 加载中显示的默认图片
     */
    public static void init(Context context, String cacheDir, int defaultImageRes) {
        BitmapLoader.defaultImageRes = defaultImageRes;
        GlideBuilder builder = new GlideBuilder();
        if (!TextUtils.isEmpty(cacheDir)) {
            // Creates a cache of up to 100 MiB in cacheDir; otherwise the builder keeps Glide's
            // default disk cache.
            builder.setDiskCache(new DiskLruCacheFactory(cacheDir, DISK_CACHE_SIZE));
        }
        GlideHelper.init(context, builder);
    }

    /**
     * 加载本地图片文件, 加载中显示默认图片
     */
    public static void load(ImageView imageView, String path) {
        ImageLoader.loadFile(imageView, path, defaultImageRes);
    }

    /**
     * 按屏幕宽度采样解码本地图片, 失败时返回 null
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        // Only the width is compared. For example, a 4032-wide image on a 1080-wide screen gets
        // sample 2 (4032/4 = 1008 < 1080) and decodes 2016 wide. An unreadable file leaves
        // outWidth at -1, so sampling stays at 1 and the decode returns null.
        while (maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
