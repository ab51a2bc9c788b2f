/*
 * Wraps Glide's RequestBuilder in a builder whose set-, load-, apply- and thumbnail-style methods
 * give each Glide call its own name and return this same request typed as ImageRequest so calls
 * can be chained. The option setters share one pattern. Each takes the builder's mutable options
 * and changes them through GlideRequestOptions, first copying the current options into a new
 * GlideRequestOptions when they are of another type. Each then stores the result back in the
 * inherited requestOptions field. Loading, listener, thumbnail, error and transition methods hand
 * off to the matching superclass method and cast the result back, and download-only requests go
 * through the copying constructor with File as the transcode type.
 */
package com.bratevel.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the resource type the finished request delivers, for example File for requests
 * made by downloadOnly; the class adds no fields, so all state lives in the inherited builder
 * fields such as requestOptions.
 */
public class ImageRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Builds a request from the state of another builder while switching the transcode class,
     * which is how downloadOnly turns a request of any type into a File request.
     */
    ImageRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a fresh request bound to a Glide instance, its RequestManager and a Context; being
     * package-private, it can only be called from code in this package.
     */
    ImageRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodedClass, @NonNull Context context) {
        super(glide, requestManager, transcodedClass, context);
    }

    // Makes download-only requests built by Glide use this request type as well.
    @Override
    @NonNull
    @CheckResult
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        // Delegates to downloadOnly so that Glide's internal path and direct callers build the
        // File request the same way.
        return downloadOnly();
    }

    @NonNull
    @CheckResult
    protected ImageRequest<File> downloadOnly() {
        // The inherited DOWNLOAD_ONLY_OPTIONS are applied after the constructor has copied this
        // request's state, so the download-only values take precedence over any conflicting ones
        // copied across.
        return new ImageRequest<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    // Each option setter reuses the mutable options when they are already GlideRequestOptions,
    // otherwise it copies the current options into new GlideRequestOptions first.
    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The instanceof test decides between changing the existing GlideRequestOptions and
        // converting first; a multiplier of 0.5 on a 200 by 100 target asks for a 100 by 50 load,
        // and the annotation limits it to 0.0 through 1.0.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setSizeMultiplier(sizeMultiplier);
        } else {
            // applyOptions carries every value already set on requestOptions into the new
            // GlideRequestOptions, so earlier settings survive the change of type and later
            // setters find that type and skip this copy.
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setSizeMultiplier(sizeMultiplier);
        }
        // Returning this rather than a new builder means the value marked with CheckResult and the
        // receiver are the same object, so the change sticks even when the result is dropped.
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setUseUnlimitedSourceGeneratorsPool(boolean flag) {
        // Same two-branch pattern, storing the flag for the unlimited source generator pool.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setUseUnlimitedSourceGeneratorsPool(flag);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setUseUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setUseAnimationPool(boolean flag) {
        // Same pattern, storing the flag that selects the animation executor pool.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setUseAnimationPool(flag);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setUseAnimationPool(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOnlyRetrieveFromCache(boolean flag) {
        // When the flag is true, the request is served only from Glide's caches and does not fetch
        // from the source.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOnlyRetrieveFromCache(flag);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOnlyRetrieveFromCache(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // Stores the disk cache strategy that decides which data and resources are written to and
        // read from disk.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setDiskCacheStrategy(strategy);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setDiskCacheStrategy(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setPriority(@NonNull Priority priority) {
        // Stores the load priority that Glide uses when ordering pending requests.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions)getMutableOptions()).setPriority(priority);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setPriority(priority);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        // A null drawable is accepted here, as the annotation allows.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setPlaceholder(drawable);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setPlaceholder(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setPlaceholderResource(@DrawableRes int resource) {
        // Calls the int overload of setPlaceholder; Java picks it over the Drawable overload above
        // by the argument type alone.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setPlaceholder(resource);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setPlaceholder(resource);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setFallback(@Nullable Drawable drawable) {
        // The fallback is what Glide shows when the model given to a load method is null.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setFallback(drawable);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setFallback(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setFallbackResource(@DrawableRes int resource) {
        // int overload of setFallback, chosen by the argument type as with the placeholder
        // setters.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setFallback(resource);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setFallback(resource);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setErrorDrawable(@Nullable Drawable drawable) {
        // Sets only a drawable to show on failure, unlike setErrorRequest below, which starts a
        // whole second request.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setError(drawable);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setError(drawable);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setErrorResource(@DrawableRes int resource) {
        // int overload of setError, resolved by argument type.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setError(resource);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setError(resource);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The theme is kept in the options and used when resource drawables such as the
            // placeholder are resolved.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTheme(theme);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setTheme(theme);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setSkipMemoryCache(boolean flag) {
        // A true flag makes this request bypass the memory cache.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setSkipMemoryCache(flag);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setSkipMemoryCache(flag);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOverrideSize(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Fixes the target size in pixels, so Glide uses these numbers instead of measuring
            // the target.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOverride(width, height);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOverride(width, height);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOverrideSize(int size) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Single-size form, passed to the one-argument setOverride.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOverride(size);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOverride(size);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setSignature(@NonNull Key key) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The key becomes part of the cache key, so a new signature stops a stale cached image
            // from being reused for the same model.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setSignature(key);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setSignature(key);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> ImageRequest<TranscodeType> setOption(@NonNull Option<T> key, @NonNull T value) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The shared type parameter T makes the compiler check that the value's type matches
            // the key's type.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOption(key, value);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOption(key, value);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setResourceClass(@NonNull Class<?> clazz) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Maps to setDecodeType, which fixes the resource class the data is decoded into.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setDecodeType(clazz);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setDecodeType(clazz);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Maps to setEncodeFormat, the format used when a Bitmap is compressed for encoding.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setEncodeFormat(compressFormat);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setEncodeFormat(compressFormat);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setCompressQuality(@IntRange(from = 0, to = 100) int quality) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Maps to setEncodeQuality; the annotation restricts the quality to 0 through 100.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setEncodeQuality(quality);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setEncodeQuality(quality);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setFrameTimeUs(@IntRange(from = 0) long frameTimeUs) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The time is in microseconds, so a frame two seconds into a video is 2000000; the
            // annotation forbids negative values.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setFrame(frameTimeUs);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setFrame(frameTimeUs);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDecodeFormat(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Maps to setFormat, the decode format preference for bitmaps.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setFormat(format);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setFormat(format);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDisallowHardwareConfig() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Takes no argument: each call only marks the options so that the hardware bitmap
            // config is not used.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withoutHardwareConfig();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withoutHardwareConfig();
        }
        return this;
    }


    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Maps to setDownsample, the strategy for reducing the decoded size toward the target.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setDownsample(strategy);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setDownsample(strategy);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setTimeout(@IntRange(from = 0) int timeout) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The timeout is passed through unchanged; the annotation allows only values of zero
            // or more.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTimeout(timeout);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setTimeout(timeout);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOptionalCenterCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The optional form is skipped, without an error, for resource types that have no
            // matching transformation; setCenterCrop below requires one.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withOptionalCenterCrop();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withOptionalCenterCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setCenterCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Non-optional center crop; a resource type that cannot take it makes the load fail
            // instead of passing through unchanged.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withCenterCrop();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withCenterCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOptionalFitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Optional fit center, skipped for resource types without a matching transformation.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withOptionalFitCenter();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withOptionalFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setFitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Required fit center, scaling the image to fit inside the target while keeping its
            // aspect ratio.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withFitCenter();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withFitCenter();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOptionalCenterInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Optional center inside, ignored where no transformation exists for the resource
            // type.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withOptionalCenterInside();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withOptionalCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setCenterInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Required center inside, which shrinks images larger than the target but leaves
            // smaller ones as they are.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withCenterInside();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withCenterInside();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOptionalCircleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Optional circle crop, skipped for resource types it cannot handle.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withOptionalCircleCrop();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withOptionalCircleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setCircleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Required circle crop, cutting the image to a circle.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withCircleCrop();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withCircleCrop();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDontTransform() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Clears transformations set on these options, including the fit and crop calls above.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withDontTransform();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withDontTransform();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setDontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Turns off animation of animated resources for this request.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).withDontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).withDontAnimate();
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setTransformation(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Stores one required Bitmap transformation, which replaces any transformation set
            // earlier.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTransform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setTransform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setTransformations(@NonNull Transformation<Bitmap> ... transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The varargs array is passed on as one group, so several transformations can be set
            // in a single call.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTransforms(transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setTransforms(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setOptionalTransformation(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Optional form of setTransformation, skipped where it cannot apply.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOptionalTransform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOptionalTransform(transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> ImageRequest<TranscodeType> setOptionalTransformationForClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Binds an optional transformation to one resource class; the shared type T makes the
            // compiler match the class to the transformation.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setOptionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setOptionalTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public <T> ImageRequest<TranscodeType> setTransformationForClass(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Required transformation for one resource class, with the same compile-time type
            // match as above.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).setTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().applyOptions(requestOptions).setTransform(resourceClass, transformation);
        }
        return this;
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> applyOptions(@NonNull RequestOptions options) {
        // The cast holds because the superclass apply returns this same builder, whose runtime
        // class is ImageRequest.
        return (ImageRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> applyTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets how the finished resource is shown, for example with a cross-fade; the cast holds
        // for the same reason as in applyOptions.
        return (ImageRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Passing null is accepted by the annotation and goes straight to the superclass listener
        // method.
        return (ImageRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    public ImageRequest<TranscodeType> setErrorRequest(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // The error builder is started only if the main request fails.
        return (ImageRequest<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setThumbnailRequest(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail request runs alongside the main one, and its result is shown until the
        // main result arrives.
        return (ImageRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    public final ImageRequest<TranscodeType> setThumbnailRequests(@Nullable RequestBuilder<TranscodeType>... thumbnailRequest) {
        // The method is final because Java allows SafeVarargs only on final, static or private
        // methods, and SafeVarargs suppresses the generic array warning at call sites.
        return (ImageRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> setThumbnailMultiplier(float sizeMultiplier) {
        // Loads the same model as a thumbnail at a fraction of the target size; 0.25 on a 400 by
        // 400 target asks for 100 by 100.
        return (ImageRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadObject(@Nullable Object model) {
        // Accepts any model type and leaves it to Glide's registered loaders to handle it.
        return (ImageRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadBitmap(@Nullable Bitmap bitmap) {
        // The Bitmap is used as the model itself, so the request starts from an image already in
        // memory.
        return (ImageRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadDrawable(@Nullable Drawable drawable) {
        // Like loadBitmap, this starts from a Drawable already in memory.
        return (ImageRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadString(@Nullable String string) {
        // The string is handed to Glide's string loaders, for example as a file path or a URL.
        return (ImageRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadUri(@Nullable Uri uri) {
        // The Uri goes to the Uri loaders, which can cover content, file and network schemes.
        return (ImageRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadFile(@Nullable File file) {
        // Loads from a local file.
        return (ImageRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadResource(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // Boxed Integer so that null can be passed; the annotations accept either a raw or a
        // drawable resource id.
        return (ImageRequest<TranscodeType>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    public ImageRequest<TranscodeType> loadUrl(@Nullable URL url) {
        // Kept for java.net.URL models but marked deprecated; the string and Uri loaders above
        // cover the same addresses.
        return (ImageRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    public ImageRequest<TranscodeType> loadBytes(@Nullable byte[] model) {
        // The bytes are used as the model itself, so the image comes from memory.
        return (ImageRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    public ImageRequest<TranscodeType> clone() {
        // The cast holds because the copy keeps the runtime class ImageRequest.
        return (ImageRequest<TranscodeType>) super.clone();
    }

}
