package com.bratevel.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose setters return this type, with static factories and cached
 * shared options.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    // Singleton options, internal use only
    private static GlideRequestOptions centerCropOptions;
    /**
     * Lazily created shared instances, each auto-cloned. Creation is unsynchronized, so concurrent
     * first calls may each build an instance. The instances are equivalent, and the last write
     * wins.
     */
    private static GlideRequestOptions fitCenterOptions;
    private static GlideRequestOptions centerInsideOptions;
    private static GlideRequestOptions circleCropOptions;
    private static GlideRequestOptions dontTransformOptions;
    private static GlideRequestOptions dontAnimateOptions;

    @Override
    @NonNull @CheckResult
    public RequestOptions apply(@NonNull RequestOptions options) {
        // The cast inside applyOptions holds because RequestOptions returns this, or a clone of
        // this same class when autoClone is set.
        return applyOptions(options);
    }

    @Override
    @NonNull
    public RequestOptions autoClone() {
        // After autoClone, modifying the options returns a copy instead of changing this instance.
        // The cached factories rely on this.
        return withAutoClone();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    @Override
    @CheckResult
    public RequestOptions clone() {
        // clone() goes through copy(), which calls super.clone(), so the result keeps the runtime
        // type GlideRequestOptions.
        return copy();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions decode(@NonNull Class<?> resourceClass) {
        return setDecodeType(resourceClass);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions disallowHardwareConfig() {
        return withoutHardwareConfig();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return setDiskCacheStrategy(strategy);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions dontAnimate() {
        return withDontAnimate();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions dontTransform() {
        return withDontTransform();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return setDownsample(strategy);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return setEncodeFormat(format);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // quality must be in the range 0 to 100.
        return setEncodeQuality(quality);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions error(@DrawableRes int resourceId) {
        return setError(resourceId);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions error(@Nullable Drawable drawable) {
        return setError(drawable);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions fallback(@DrawableRes int resourceId) {
        return setFallback(resourceId);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions fallback(@Nullable Drawable drawable) {
        return setFallback(drawable);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions format(@NonNull DecodeFormat format) {
        return setFormat(format);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        // Only meaningful when the source is a video. The time is in microseconds and must not be
        // negative.
        return setFrame(frameTimeMicros);
    }

    @Override
    @NonNull
    public RequestOptions lock() {
        // After locking, any modifying call on this instance fails in Glide with
        // IllegalStateException. Use copy() to get a modifiable instance.
        return withLock();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return setOnlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return setOptionalTransform(transformation);
    }

    @Override
    @NonNull @CheckResult
    public <T> RequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return setOptionalTransform(resourceClass, transformation);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions override(int size) {
        // One value is used for both width and height.
        return setOverride(size);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions override(int width, int height) {
        return setOverride(width, height);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return setPlaceholder(resourceId);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions placeholder(@Nullable Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions priority(@NonNull Priority priority) {
        return setPriority(priority);
    }

    @Override
    @NonNull @CheckResult
    public <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return setOption(option, value);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions signature(@NonNull Key signature) {
        return setSignature(signature);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The multiplier must be within 0.0 to 1.0. For example, 0.5 on a 200x100 target loads
        // 100x50.
        return setSizeMultiplier(sizeMultiplier);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions skipMemoryCache(boolean skip) {
        return setSkipMemoryCache(skip);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions theme(@Nullable Resources.Theme theme) {
        return setTheme(theme);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions timeout(@IntRange(from = 0) int timeoutMs) {
        // The timeout is in milliseconds and must not be negative.
        return setTimeout(timeoutMs);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return setTransform(transformation);
    }

    @Override
    @NonNull @CheckResult
    public <T> RequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return setTransform(resourceClass, transformation);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // The transformations run in the order given.
        return setTransforms(transformations);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions useAnimationPool(boolean useAnimationPool) {
        return setUseAnimationPool(useAnimationPool);
    }

    @Override
    @NonNull @CheckResult
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return setUseUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    
    /**
     * Creates new options with the given size multiplier.
     *
     * @see RequestOptions#sizeMultiplier(float)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Each of* factory returns a new, unshared instance, so the caller may modify it freely.
        return new GlideRequestOptions().setSizeMultiplier(sizeMultiplier);
    }

    /**
     * Creates new options setting the given {@link DiskCacheStrategy}.
     *
     * @param strategy The strategy to use.
     * @see DiskCacheStrategy
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideRequestOptions().setDiskCacheStrategy(strategy);
    }

    /**
     * Creates new options setting the given {@link Priority}.
     *
     * @param priority The priority to use.
     * @see Priority
     * @see RequestOptions#priority(Priority)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofPriority(@NonNull Priority priority) {
        return new GlideRequestOptions().setPriority(priority);
    }

    /**
     * Creates new options setting the given {@link Drawable} placeholder.
     *
     * @see RequestOptions#placeholder(Drawable)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofPlaceholder(@Nullable Drawable drawable) {
        return new GlideRequestOptions().setPlaceholder(drawable);
    }

    /**
     * Creates new options setting the given resource id as placeholder.
     *
     * @see RequestOptions#placeholder(int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofPlaceholderRes(@DrawableRes int resourceId) {
        return new GlideRequestOptions().setPlaceholder(resourceId);
    }

    /**
     * Creates new options setting the given resource id as error drawable.
     *
     * @see RequestOptions#error(int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofErrorRes(@DrawableRes int resourceId) {
        return new GlideRequestOptions().setError(resourceId);
    }

    /**
     * Creates new options setting the given {@link Drawable} error placeholder.
     *
     * @param drawable The placeholder value to use.
     * @see RequestOptions#error(Drawable)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofError(@Nullable Drawable drawable) {
        return new GlideRequestOptions().setError(drawable);
    }

    /**
     * Creates new options skipping the in memory cache if skipMemoryCache is true.
     *
     * @param skip Whether or not the in memory cache should be skipped.
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofSkipMemoryCache(boolean skip) {
        return new GlideRequestOptions().setSkipMemoryCache(skip);
    }

    /**
     * Creates new options overriding the width and height of the resource.
     *
     * @see RequestOptions#override(int, int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofOverrideSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // Sets width and height separately. ofOverride below uses one value for both.
        return new GlideRequestOptions().setOverride(width, height);
    }

    /**
     * Creates new options overriding both the width and the height of the resource with one size.
     *
     * @see RequestOptions#override(int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofOverride(@IntRange(from = 0) int size) {
        return new GlideRequestOptions()
                .setOverride(size);
    }

    /**
     * Creates new options setting the given key as signature.
     *
     * @see RequestOptions#signature(Key)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofSignature(@NonNull Key key) {
        return new GlideRequestOptions()
                .setSignature(key);
    }

    /**
     * Obtain a RequestOption with a single {@link fitCenter()} transformation.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions fitCenterCached() {
        // Built once and then shared by every caller. withAutoClone comes last so the shared
        // instance is never mutated by later calls.
        if (fitCenterOptions == null) {
            fitCenterOptions =
                    new GlideRequestOptions()
                            .withFitCenter()
                            .withAutoClone();
        }
        return fitCenterOptions;
    }

    /**
     * Obtain a RequestOption with a single {@link centerInside()} transformation.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions centerInsideCached() {
        // Same lazy shared pattern as fitCenterCached.
        if (centerInsideOptions == null) {
            centerInsideOptions =
                    new GlideRequestOptions()
                            .withCenterInside()
                            .withAutoClone();
        }
        return centerInsideOptions;
    }

    /**
     * Obtain a RequestOption with a single {@link centerCrop()} transformation.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions centerCropCached() {
        // Same lazy shared pattern as fitCenterCached.
        if (centerCropOptions == null) {
            centerCropOptions =
                    new GlideRequestOptions()
                            .withCenterCrop()
                            .withAutoClone();
        }
        return centerCropOptions;
    }

    /**
     * Obtain a RequestOption with a single {@link circleCrop()} transformation.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions circleCropCached() {
        // Same lazy shared pattern as fitCenterCached.
        if (circleCropOptions == null) {
            circleCropOptions =
                    new GlideRequestOptions()
                            .withCircleCrop()
                            .withAutoClone();
        }
        return circleCropOptions;
    }

    /**
     * Obtain a RequestOption with a single {@link transform()} transformation.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofTransform(@NonNull Transformation<Bitmap> transformation) {
        // Not cached, because it depends on the argument.
        return new GlideRequestOptions().setTransform(transformation);
    }

    /**
     * Obtain a RequestOption with a single {@link dontTransform()}.
     */
    @NonNull @CheckResult
    public static GlideRequestOptions dontTransformCached() {
        // Shared and auto-cloned, like the other cached options.
        if (dontTransformOptions == null) {
            dontTransformOptions =
                    new GlideRequestOptions()
                            .withDontTransform()
                            .withAutoClone();
        }
        return dontTransformOptions;
    }

    /**
     * Creates a new instance of {@link GlideRequestOptions} with the given option set using
     * {@link RequestOptions#set(Option, Object)}.
     *
     * @see RequestOptions#set(Option, Object)
     */
    @NonNull @CheckResult
    public static <T> GlideRequestOptions ofOption(@NonNull Option<T> option, @NonNull T value) {
        return new GlideRequestOptions().setOption(option, value);
    }

    /**
     * Creates new options setting the given {@link Class} as the resource class to decode.
     *
     * @see RequestOptions#decode(Class)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofDecodeType(@NonNull Class<?> resourceClass) {
        return new GlideRequestOptions().setDecodeType(resourceClass);
    }

    /**
     * Creates new options setting the given {@link DecodeFormat}.
     *
     * @param format The format to use.
     * @see RequestOptions#format(DecodeFormat)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofFormat(@NonNull DecodeFormat format) {
        return new GlideRequestOptions().setFormat(format);
    }

    /**
     * Creates new options setting the target frame time in microseconds if the media is a video.
     *
     * @param frameTimeMicros The time in microseconds.
     * @see RequestOptions#frame(long)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofFrame(@IntRange(from = 0) long frameTimeMicros) {
        return new GlideRequestOptions().setFrame(frameTimeMicros);
    }

    /**
     * Creates new options setting the given {@link DownsampleStrategy}.
     *
     * @param strategy The strategy.
     * @see RequestOptions#downsample(DownsampleStrategy)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofDownsample(@NonNull DownsampleStrategy strategy) {
        return new GlideRequestOptions().setDownsample(strategy);
    }

    /**
     * Creates new options setting the given timeout in milliseconds.
     *
     * @param timeoutMs The timeout to use in milliseconds.
     * @see RequestOptions#timeout(int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofTimeout(@IntRange(from = 0) int timeoutMs) {
        return new GlideRequestOptions().setTimeout(timeoutMs);
    }

    /**
     * Creates new options setting the quality to use when compressing Bitmaps.
     *
     * @param quality A value between 0 and 100 (inclusive).
     * @see RequestOptions#encodeQuality(int)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return new GlideRequestOptions().setEncodeQuality(quality);
    }

    /**
     * Creates new options setting the {@link android.graphics.Bitmap.CompressFormat} to use for
     * encoded Bitmaps.
     *
     * @param format The compression format.
     * @see RequestOptions#encodeFormat(Bitmap.CompressFormat)
     */
    @NonNull @CheckResult
    public static GlideRequestOptions ofEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return new GlideRequestOptions().setEncodeFormat(format);
    }

    /** Cached options without animations. */
    @NonNull @CheckResult
    public static GlideRequestOptions dontAnimateCached() {
        // Shared and auto-cloned, like the other cached options.
        if (dontAnimateOptions == null) {
            dontAnimateOptions =
                    new GlideRequestOptions()
                            .withDontAnimate()
                            .withAutoClone();
        }
        return dontAnimateOptions;
    }

    /**
     * @see RequestOptions#sizeMultiplier(float)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Each setter casts super's result back to this class. This keeps chained calls typed as
        // GlideRequestOptions.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see RequestOptions#useUnlimitedSourceGeneratorsPool(boolean)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setUseUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * @see RequestOptions#useAnimationPool(boolean)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setUseAnimationPool(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * @see RequestOptions#onlyRetrieveFromCache(boolean)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setOnlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * @see RequestOptions#diskCacheStrategy(DiskCacheStrategy)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * @see RequestOptions#priority(Priority)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setPriority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    /**
     * Sets a Drawable to display while a resource is loading.
     *
     * @param drawable A Drawable to display.
     * @see #setPlaceholder(int)
     * @see RequestOptions#placeholder(Drawable)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setPlaceholder(@Nullable Drawable drawable) {
        // A null drawable is accepted and is stored as the placeholder value.
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    /**
     * Sets a Drawable resource id to display while a resource is loading.
     *
     * @see #setPlaceholder(Drawable)
     * @see RequestOptions#placeholder(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setPlaceholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * @see RequestOptions#fallback(Drawable)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setFallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    /**
     * @see RequestOptions#fallback(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setFallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    /**
     * @see #setError(int)
     * @see RequestOptions#error(Drawable)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setError(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    /**
     * @see #setError(Drawable)
     * @see RequestOptions#error(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setError(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * @see RequestOptions#theme(Resources.Theme)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setTheme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    /**
     * @see RequestOptions#skipMemoryCache(boolean)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setSkipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * @see RequestOptions#override(int, int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * @see RequestOptions#override(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setOverride(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    /**
     * @see RequestOptions#signature(Key)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setSignature(@NonNull Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * Creates a copy of this {@link GlideRequestOptions}.
     */
    @CheckResult
    public final GlideRequestOptions copy() {
        // The copy carries the lock and auto-clone state of RequestOptions.clone(), not
        // necessarily this instance's.
        return (GlideRequestOptions) super.clone();
    }

    /**
     * @see RequestOptions#set(Option, Object)
     */
    @NonNull @CheckResult
    public final <T> GlideRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * @see RequestOptions#decode(Class)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setDecodeType(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    /**
     * @see RequestOptions#encodeFormat(Bitmap.CompressFormat)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    /**
     * @param quality A value between 0 and 100 (inclusive).
     * @see RequestOptions#encodeQuality(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setEncodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    /**
     * @param frameTimeMicros The time in microseconds.
     * @see RequestOptions#frame(long)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setFrame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    /**
     * @see RequestOptions#format(DecodeFormat)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setFormat(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    /**
     * @see RequestOptions#disallowHardwareConfig()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withoutHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * @see RequestOptions#downsample(DownsampleStrategy)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * @param timeoutMs The timeout to use in milliseconds.
     * @see RequestOptions#timeout(int)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setTimeout(@IntRange(from = 0) int timeoutMs) {
        return (GlideRequestOptions) super.timeout(timeoutMs);
    }

    /**
     * @see RequestOptions#optionalCenterCrop()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withOptionalCenterCrop() {
        // The optional* variants apply the transformation only to resource types that have one
        // registered; other types are left untouched.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    
    
    /**
     * Calls super directly rather than centerCrop(), which is overridden to call this method. The
     * same applies to the other with* methods.
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }
    
    /**
     * @see RequestOptions#optionalFitCenter()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @NonNull @CheckResult
    public final GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    /**
     * @see RequestOptions#optionalCenterInside()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @NonNull @CheckResult
    public final GlideRequestOptions withCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }
    
    /**
     * @see RequestOptions#optionalCircleCrop()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withOptionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @NonNull @CheckResult
    public final GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }
    
    /**
     * Applies the given {@link Transformation} to Bitmaps.
     *
     * @see RequestOptions#transform(Transformation)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Applies the given transformations in the given order.
     *
     * @param transformations in the order they should be applied
     * @see #setTransform(Transformation)
     * @see RequestOptions#transforms(Transformation[])
     */
    @SafeVarargs
    @NonNull @CheckResult
    public final GlideRequestOptions setTransforms(@NonNull Transformation<Bitmap>... transformations) {
        // @SafeVarargs is allowed here because the method is final.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    /**
     * @see #setTransform(Transformation)
     * @see RequestOptions#optionalTransform(Transformation)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions setOptionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Sets the {@link Transformation} for the given resource class.
     *
     * @param resourceClass The type of resource.
     * @param transformation The Transformation to apply to resources of type resourceClass.
     * @param <T> The type the transformation should apply to.
     * @return This request builder.
     * @see RequestOptions#transform(Class, Transformation)
     */
    @NonNull @CheckResult
    public final <T> GlideRequestOptions setTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Optionally applies the given {@link Transformation} to the given resource class.
     *
     * @param resourceClass The type of resource.
     * @param transformation The Transformation to apply to resources of type resourceClass.
     * @param <T> The type the transformation should apply to.
     * @return This request builder.
     * @see RequestOptions#optionalTransform(Class, Transformation)
     */
    @NonNull @CheckResult
    public final <T> GlideRequestOptions setOptionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    /**
     * Avoids applying any transformations.
     *
     * @see RequestOptions#dontTransform()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withDontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    /**
     * Avoids animations or transitions.
     *
     * @see RequestOptions#dontAnimate()
     */
    @NonNull @CheckResult
    public final GlideRequestOptions withDontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Applies the given {@link RequestOptions}.
     *
     * @param options The options to apply.
     * @return This request builder.
     * @see RequestOptions#apply(RequestOptions)
     */
    @NonNull @CheckResult
    public final GlideRequestOptions applyOptions(@NonNull RequestOptions options) {
        // The fields of options are merged into this instance, or into a copy if auto-cloning is
        // on.
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * @return This request builder.
     * @see RequestOptions#lock()
     */
    @NonNull
    public final GlideRequestOptions withLock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * @return This request builder.
     * @see RequestOptions#autoClone()
     */
    @NonNull
    public final GlideRequestOptions withAutoClone() {
        // Called last in every cached factory, after the transformation has been set. Setting it
        // earlier would make the transformation call return a copy and leave the cached instance
        // without it.
        return (GlideRequestOptions) super.autoClone();
    }
}
