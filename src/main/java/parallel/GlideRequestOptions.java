/*
 * Subclass of Glide's RequestOptions that re-declares each builder method to return
 * GlideRequestOptions, so chained calls keep this type without a cast at each step. Every method
 * calls the parent version and casts the result; the cast holds because the parent returns either
 * this object or, for clone, a copy of the same runtime class. Setting options, lock, autoClone
 * and clone follow the parent's rules, which this class leaves unchanged.
 */
package parallel;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions {

    /**
     * Same as apply but takes a wildcard-typed argument and is not an override, so callers holding
     * a BaseRequestOptions<?> can merge it without a raw type; values set on the argument are
     * copied over this object's.
     */
    @NonNull
    @CheckResult
    public final GlideRequestOptions applyOptions(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions apply(@NonNull BaseRequestOptions baseRequestOptions) {
        return (GlideRequestOptions) super.apply(baseRequestOptions);
    }

    @NonNull
    @Override
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    @Override
    public final GlideRequestOptions clone() {
        // The copy is unlocked, so it can be changed even when this object is locked.
        return (GlideRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions decode(@NonNull Class aClass) {
        return (GlideRequestOptions) super.decode(aClass);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int i) {
        // Compression quality for encoded output, limited by the annotation to 0 through 100.
        return (GlideRequestOptions) super.encodeQuality(i);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions frame(@IntRange(from = 0L) long l) {
        // Frame time in microseconds used when decoding from video; the annotation requires 0 or
        // more.
        return (GlideRequestOptions) super.frame(l);
    }


    @NonNull
    @Override
    public final GlideRequestOptions lock() {
        // Marks the options as fixed; later changes fail unless autoClone was enabled, in which
        // case they go to a copy.
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean b) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(b);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types it supports,
        // whereas transform and the plain crop calls treat it as required.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalTransform(@NonNull Transformation transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions override(int i, int i1) {
        // Target width and height in pixels for the loaded resource.
        return (GlideRequestOptions) super.override(i, i1);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions set(@NonNull Option option, @NonNull Object o) {
        return (GlideRequestOptions) super.set(option, o);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float v) {
        // Scales the requested size by a factor limited by the annotation to 0 through 1.
        return (GlideRequestOptions) super.sizeMultiplier(v);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions skipMemoryCache(boolean b) {
        return (GlideRequestOptions) super.skipMemoryCache(b);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions timeout(@IntRange(from = 0L) int i) {
        // Timeout for remote loads in milliseconds; the annotation requires 0 or more.
        return (GlideRequestOptions) super.timeout(i);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transform(@NonNull Transformation transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Deprecated
    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    public final GlideRequestOptions transforms(@NonNull Transformation... transformations) {
        // Deprecated in the parent; the varargs transform below takes the same arguments.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions useAnimationPool(boolean b) {
        return (GlideRequestOptions) super.useAnimationPool(b);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean b) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(b);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions error(@DrawableRes int i) {
        // Resource-id overloads of error, fallback and placeholder mirror the Drawable forms
        // above; setting one form replaces the other for that slot.
        return (GlideRequestOptions) super.error(i);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions fallback(@DrawableRes int i) {
        return (GlideRequestOptions) super.fallback(i);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions optionalTransform(
        @NonNull Class aClass, @NonNull Transformation transformation) {
        return (GlideRequestOptions) super.optionalTransform(aClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions override(int i) {
        // The single value is used for both width and height.
        return (GlideRequestOptions) super.override(i);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions placeholder(@DrawableRes int i) {
        return (GlideRequestOptions) super.placeholder(i);
    }

    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    public final GlideRequestOptions transform(@NonNull Transformation... transformationArray) {
        // Several transformations passed together are applied as one combined transformation, in
        // the order given.
        return (GlideRequestOptions) super.transform(transformationArray);
    }

    @NonNull
    @CheckResult
    @Override
    public final GlideRequestOptions transform(
        @NonNull Class aClass, @NonNull Transformation transformation) {
        return (GlideRequestOptions) super.transform(aClass, transformation);
    }
}
