/*
 * Applies grayscale and tint color filters to ImageViews, and shrinks, JPEG-encodes and saves
 * bitmaps. decodeFileAndSave reads only the image bounds first, picks a power-of-two sample size,
 * decodes, then downscales exactly to COMPRESS_MAX_SIDE before writing. insertImageToGallery
 * writes into the public Pictures folder and asks the media scanner to index the new file. Both
 * writers go through saveJpeg, which encodes at COMPRESS_QUALITY.
 */
package com.base.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: 灰度/着色滤镜, 压缩, 缩放, 保存到相册
 */
public class ImageUtils {

    /** 超过该大小 (字节) 的图片上传前先压缩 */
    public static final long SIZE_LIMIT = 1024 * 1024;
    /** 压缩后图片的最长边 */
    public static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
     */
    public static final int COMPRESS_QUALITY = 80;

    /**
     * 设置或取消灰度
     */
    public static void setGrayFilter(boolean gray, ImageView imageView) {
        setGrayFilter(gray, imageView, Color.TRANSPARENT);
    }

    /**
     * 设置或取消灰度, 并盖上一层遮罩颜色 (按其透明度混合)
     */
    public static void setGrayFilter(boolean gray, ImageView imageView, int maskColor) {
        if (imageView == null) return;
        // Clearing removes any color filter on the view, including a tint set by setLightenFilter.
        if (!gray) {
            imageView.clearColorFilter();
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        float alpha = Color.alpha(maskColor) / 255f;
        // After desaturation, each channel becomes gray*(1-alpha) + maskChannel*alpha, and pixel
        // alpha is kept. For example, a half-transparent black mask (alpha 128) roughly halves the
        // brightness. A fully transparent mask, as in the two-argument overload, skips this step.
        if (alpha > 0) {
            float keep = 1 - alpha;
            matrix.postConcat(new ColorMatrix(new float[]{
                    keep, 0, 0, 0, Color.red(maskColor) * alpha,
                    0, keep, 0, 0, Color.green(maskColor) * alpha,
                    0, 0, keep, 0, Color.blue(maskColor) * alpha,
                    0, 0, 0, 1, 0}));
        }
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 把图标着成指定颜色, 保留透明度
     */
    public static void setLightenFilter(ImageView imageView, int color) {
        if (imageView == null) return;
        // Multiplying by 0 and adding color replaces every pixel's RGB with the RGB of color.
        // LightingColorFilter leaves alpha alone, so the icon's shape stays.
        imageView.setColorFilter(new LightingColorFilter(0, color));
    }

    public static boolean exceedsSizeLimit(long length) {
        // The test is strictly greater, so a file of exactly 1 MiB is not compressed.
        return length > SIZE_LIMIT;
    }

    /**
     * 按最长边 COMPRESS_MAX_SIDE 采样解码图片, 以 jpeg 保存到 savePath
     */
    public static boolean decodeFileAndSave(String srcPath, String savePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved long side stays at or above COMPRESS_MAX_SIDE.
        // For example, 4000x3000 gives sampleSize 2 (4000/4 = 1000 < 1280) and decodes to
        // 2000x1500, which downscaleBitmap then brings to 1280x960. An unreadable file leaves
        // outWidth at -1, so the loop stops at 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) return false;
        Bitmap scaled = downscaleBitmap(bitmap, COMPRESS_MAX_SIDE);
        return saveJpeg(scaled, new File(savePath));
    }

    /**
     * 保存图片到相册目录并通知媒体库, 返回保存的路径, 失败时返回 null
     */
    public static String insertImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        if (!saveJpeg(bitmap, file)) return null;
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * 最长边超过 maxSize 时等比缩小, 否则原样返回
     */
    public static Bitmap downscaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        // Returns the same instance when no scaling is needed; otherwise it returns a new bitmap.
        // For example, 3000x1000 at maxSize 1280 gives 1280x427. Math.max(1, ...) keeps a very
        // thin image from rounding a side down to 0.
        if (longest <= maxSize) return bitmap;
        float scale = maxSize * 1f / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * 可绘制的最大图片边长; OpenGL ES 2.0 保证至少 2048
     */
    public static int getMaxTextureSize() {
        return 2048;
    }

    private static boolean saveJpeg(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        // Missing parent folders are created first, so the FileOutputStream has a directory to
        // open into.
        if (parent != null && !parent.exists()) parent.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
