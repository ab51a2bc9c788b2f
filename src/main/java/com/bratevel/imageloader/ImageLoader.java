/*
 * Static entry points that load images through GlideHelper. They cover asynchronous loads into an
 * ImageView from a URL, a drawable resource or a file, and blocking loads that return a Bitmap or
 * a cached file path. They also pause, resume or destroy a context's requests. Every public method
 * except clearDiskCache and attachScrollListener first checks ContextUtil.isContextAlive and
 * returns early, with null for the getters, when it fails. The blocking methods wait on a future,
 * print any exception and return null. loadImageResized decodes into a custom target, shrinks the
 * bitmap and then rewrites the view's layout params from the image size.
 */
package com.bratevel.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.common.util.ContextUtil;
import com.base.util.image.ImageUtils;

import java.io.File;

public class ImageLoader {

    public static void clearDiskCache(Context context) {
        // Glide deletes disk cache files synchronously and asserts it is off the main thread, so
        // call this from a background thread.
        GlideHelper.get(context).clearDiskCache();
    }

    /**
     * Pauses requests when called on the main thread, then destroys the requests of the given context.
     */
    public static void stopRequests(final Context context) {
        if (!ContextUtil.isContextAlive(context)) return;
        try {
            // Glide's pauseRequests asserts the main thread, so pausing is skipped elsewhere;
            // destroying still runs on any thread.
            if (ContextUtil.isMainThread()) {
                pauseRequests(context);
            }
            destroyRequests(context);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void attachScrollListener(RecyclerView recyclerView) {
        // Each call adds another ImageScrollListener; calling twice on the same RecyclerView
        // registers two.
        recyclerView.addOnScrollListener(new ImageScrollListener());
    }

    public static void pauseRequests(Context context) {
        if (!ContextUtil.isContextAlive(context)) return;
        GlideHelper.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        if (!ContextUtil.isContextAlive(context)) return;
        GlideHelper.with(context).resumeRequests();
    }

    public static void destroyRequests(Context context) {
        if (!ContextUtil.isContextAlive(context)) return;
        // Invokes the request manager's lifecycle onDestroy directly, which clears the requests it
        // tracks for this context.
        GlideHelper.with(context).onDestroy();
    }

    public static void loadImage(ImageView imageView, String url, int placeHolderResId) {
        if (!ContextUtil.isContextAlive(imageView.getContext())) return;
        // Applies the shared cached no-animation options, so the image replaces the placeholder
        // without a fade, unlike loadImageWithFade.
        GlideHelper.with(imageView.getContext())
                .load(url)
                .setPlaceholderResource(placeHolderResId)
                .applyOptions(GlideRequestOptions.dontAnimateCached())
                .into(imageView);
    }
    public static void loadImageWithFade(ImageView view, String url, int placeHolderResId) {
        if (!ContextUtil.isContextAlive(view.getContext())) return;
        GlideHelper.with(view.getContext())
                .load(url)
                .setPlaceholderResource(placeHolderResId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);
    }


    public static void loadImage(ImageView imageView, String url) {
        if (!ContextUtil.isContextAlive(imageView.getContext())) return;
        GlideHelper.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }


    /**
     * Loads image from drawable resource.
     */
    public static void loadImage(ImageView imageView, int drawableResId) {
        if (!ContextUtil.isContextAlive(imageView.getContext())) return;
        GlideHelper.with(imageView.getContext())
                .load(drawableResId)
                .into(imageView);
    }
    
    
    
    /**
     * Load image from its url, downscale it and size the view from it.
     */
    public static void loadImage(final ImageView imageView, String url, final ViewGroup.LayoutParams params) {
       // Passing -1 means no placeholder is shown before loading.
       loadImageResized(imageView, url, params, -1);
    }
    

    /**
     * Load image from its url, downscale it and size the view from it.
     * @param placeHolderResId A drawable resource id, or -1 for none
     */
    public static void loadImageResized(final ImageView imageView, String url, final ViewGroup.LayoutParams params, int placeHolderResId) {
        if (!ContextUtil.isContextAlive(imageView.getContext())) return;
        // A SimpleTarget built without a size asks Glide for Target.SIZE_ORIGINAL, so the bitmap
        // arrives at full size and is reduced by hand below.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                showBitmap(resource, transition);
            }
            public void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (imageView == null || params == null || bitmap == null) return;
                // The layout code below uses the dimensions of this reduced bitmap, not those of
                // the decoded original.
                Bitmap resized = com.base.util.image.ImageUtils.downscaleBitmap(bitmap, ImageUtils.getMaxTextureSize());
                imageView.setImageBitmap(resized);
                int imageWidth = resized.getWidth();
                int imageHeight = resized.getHeight();
                // When params.width is positive, the height follows the image's aspect ratio: a
                // 200x100 image with a width of 400 gives a height of 100 * (400 / 200) = 200.
                int viewWidth = params.width;

                // no pixel width set (0, wrap or match parent): size the view from the image, scaled by density
                if (viewWidth <= 0) {
                    Resources r = imageView.getResources();
                    params.width = scaleByDensity(r, imageWidth);
                    params.height = scaleByDensity(r, imageHeight);
                } else {
                    // scale height along with width according to aspect ratio
                    params.height = (int) (imageHeight * (viewWidth * 1.0f / imageWidth));
                }

                // set view
                imageView.setLayoutParams(params);
            }
        };
        // The custom target is not an ImageView target, so Glide never sets a placeholder here; it
        // is set on the view directly before the load starts.
        if (placeHolderResId != -1) {
            imageView.setImageResource(placeHolderResId);
        }
        GlideHelper.with(imageView.getContext())
                .asBitmap()
                .load(url)
                .into(simpleTarget);
    }
    
    
    /**
     * Load image from its path.
     */
    public static void loadFile(ImageView view, String path, int placeHolderResId) {
        if (!ContextUtil.isContextAlive(view.getContext())) return;
        // An empty path returns without starting a load, so the view keeps whatever it showed
        // before.
        if(TextUtils.isEmpty(path)) return;
        File imgFile = new  File(path);

        GlideHelper.with(view.getContext())
                .load(imgFile)
                .setPlaceholderResource(placeHolderResId)
                .into(view);
    }
    
    public static void loadFile(ImageView view, String path) {
        if (!ContextUtil.isContextAlive(view.getContext())) return;
        if(TextUtils.isEmpty(path)) return;
        File imgFile = new  File(path);

        GlideHelper.with(view.getContext())
                .load(imgFile)
                .into(view);
    }
    
    /**
     * Load bitmap from a file path at its original size. Blocks until the bitmap is loaded.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (!ContextUtil.isContextAlive(context)) return null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // SIZE_ORIGINAL requests the bitmap without resizing.
        return loadBitmap(context, path, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }
    
    
    /**
     * Load bitmap from a file path synchronously at the given size.
     */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        if (!ContextUtil.isContextAlive(context)) return null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            FutureTarget<Bitmap> future = GlideHelper.with(context)
                    .asBitmap()
                    .load(new File(path))
                    .submit(width, height);
            // get() blocks until the load finishes; Glide throws if it would have to wait on the
            // main thread, and that failure, like a failed decode, is caught below and yields
            // null.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Returns the disk cached path for the specified image url. 
     */
    public static String getCachedPath(Context context, String url) {
        if (!ContextUtil.isContextAlive(context)) return null;
        try {
            // asFile with submit() fetches the URL into Glide's disk cache if needed and returns
            // the cached file; the url is not checked for empty here, so a bad url surfaces as an
            // exception from get() and yields null.
            File cachedFile = GlideHelper.with(context)
                    .asFile()
                    .load(url)
                    .submit()
                    .get();
            return cachedFile.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Load bitmap from its url synchronously.
     */
    public static Bitmap loadBitmapFromUrl(Context context, String url) {
        if (!ContextUtil.isContextAlive(context)) return null;
        if (TextUtils.isEmpty(url)) return null;
        try {
            FutureTarget<Bitmap> future = GlideHelper.with(context)
                    .asBitmap()
                    .load(url)
                    .submit();
            // With no size, submit() requests the original image size, unlike loadBitmap, which
            // passes explicit dimensions.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Helper method for scaling sizes by density
     */
    private static int scaleByDensity(Resources resources, int sizeInPixels) {
        float density = resources.getDisplayMetrics().density;
        // Scales by half the display density and rounds to nearest: at density 3.0 a 200 px side
        // becomes (int)(0.5 + 200 * 1.5) = 300, and at density 2.0 sizes stay unchanged.
        return (int) (0.5f + sizeInPixels * (density / 2));
    }

}
