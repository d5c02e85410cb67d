/*
 * Glide request builder that overrides every option and load method to return ImageRequestBuilder
 * instead of the base types. Each override calls the same method on RequestBuilder or
 * BaseRequestOptions and casts the result. The cast holds because Glide returns either this
 * builder or a clone of it, and a clone keeps the runtime class. TranscodeType is the resource
 * type the finished request delivers.
 */
package parallel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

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
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;
import java.util.List;

public final class ImageRequestBuilder<TranscodeType> extends RequestBuilder {
   

   
    @CheckResult
    @NonNull
    public final ImageRequestBuilder applyRequestOptions(@NonNull RequestOptions requestOptions2) {
        // Merges the given options into this builder; values set here replace matching earlier
        // ones.
        return (ImageRequestBuilder) super.apply(requestOptions2);
    }

    
    @CheckResult
    @NonNull
    public final RequestBuilder addListener(@Nullable RequestListener requestListener) {
        // Adds to the listeners already set, while listener replaces all of them with one.
        return (ImageRequestBuilder) super.addListener(requestListener);
    }

   
    @CheckResult
    @NonNull
    public final RequestBuilder apply(@NonNull BaseRequestOptions baseRequestOptions) {
        return (ImageRequestBuilder) super.apply(baseRequestOptions);
    }

    
    @NonNull
    public final BaseRequestOptions autoClone() {
        // After this call, each option change clones the builder first, so references held earlier
        // keep their old settings.
        return (ImageRequestBuilder) super.autoClone();
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> loadUri(@Nullable Uri uri) {
        // Typed form of load(Uri), so chained calls keep this builder type.
        return (ImageRequestBuilder) super.load(uri);
    }

    @CheckResult
    @NonNull
    public final ImageRequestBuilder<TranscodeType> loadString(@Nullable String str) {
        // Typed form of load(String), with the same chaining benefit.
        return (ImageRequestBuilder) super.load(str);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions centerCrop() {
        // Unlike optionalCenterCrop, this fails for a resource type that has no matching
        // transformation instead of skipping it.
        return (ImageRequestBuilder) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions centerInside() {
        return (ImageRequestBuilder) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions circleCrop() {
        return (ImageRequestBuilder) super.circleCrop();
    }

    @CheckResult
    public final RequestBuilder clone() {
        // Copies the builder and its options, so later changes to the copy leave this one
        // unchanged.
        return (ImageRequestBuilder) super.clone();
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions decode(@NonNull Class cls) {
        // Sets the resource class the decoder must produce.
        return (ImageRequestBuilder) super.decode(cls);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions disallowHardwareConfig() {
        // Stops Glide from decoding into hardware bitmaps for this request.
        return (ImageRequestBuilder) super.disallowHardwareConfig();
    }

    
    @CheckResult
    @NonNull
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // Controls which data, source or transformed, Glide writes to and reads from disk.
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    
    @CheckResult
    @NonNull
    public final BaseRequestOptions dontAnimate() {
        return (ImageRequestBuilder) super.dontAnimate();
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions dontTransform() {
        // Removes every transformation set so far, including earlier crop or fit calls.
        return (ImageRequestBuilder) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        // Chooses how the source is scaled down before decoding to match the target size.
        return (ImageRequestBuilder) super.downsample(downsampleStrategy);
    }

    
    @CheckResult
    @NonNull
    public final BaseRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        // Format used when transformed bitmaps are encoded to the disk cache.
        return (ImageRequestBuilder) super.encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int compressionQuality) {
        // Quality from 0 to 100, as the annotation bounds it, for that encoding.
        return (ImageRequestBuilder) super.encodeQuality(compressionQuality);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions error(@Nullable Drawable drawable) {
        // Shown when the load fails; the int overload further down takes a resource id instead.
        return (ImageRequestBuilder) super.error(drawable);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions fallback(@Nullable Drawable drawable) {
        // Shown when the model is null, rather than after a failed load.
        return (ImageRequestBuilder) super.fallback(drawable);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions fitCenter() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions format(@NonNull DecodeFormat decodeFormat) {
        return (ImageRequestBuilder) super.format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions frame(@IntRange(from = 0) long j) {
        // Frame time in microseconds, for decoding a single frame from a video.
        return (ImageRequestBuilder) super.frame(j);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder getDownloadOnlyRequest() {
        // Starts a new File builder from this one and applies DOWNLOAD_ONLY_OPTIONS, so the
        // request yields the cached source file instead of a decoded image.
        return (ImageRequestBuilder) new ImageRequestBuilder(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

  
    @CheckResult
    @NonNull
    public final RequestBuilder listener(@Nullable RequestListener requestListener) {
        // Replaces all listeners already added with this single one.
        return (ImageRequestBuilder) super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Object obj) {
        return (ImageRequestBuilder) super.load(obj);
    }

    
    @NonNull
    public final BaseRequestOptions lock() {
        // Freezes the options; later changes throw unless autoClone is on.
        return (ImageRequestBuilder) super.lock();
    }

    
    @CheckResult
    @NonNull
    public final BaseRequestOptions onlyRetrieveFromCache(boolean z) {
        // With true, the load fails when the resource is not already cached instead of fetching
        // it.
        return (ImageRequestBuilder) super.onlyRetrieveFromCache(z);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalCenterCrop() {
        // Applies center crop only where a matching transformation exists, and skips other
        // resource types without failing.
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalCircleCrop() {
        return (ImageRequestBuilder) super.optionalCircleCrop();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalFitCenter() {
        return (ImageRequestBuilder) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalTransform(@NonNull Transformation transformation) {
        return (ImageRequestBuilder) super.optionalTransform(transformation);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions override(int i, int i2) {
        // Loads at this exact width and height instead of the target's measured size.
        return (ImageRequestBuilder) super.override(i, i2);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestBuilder) super.placeholder(drawable);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions priority(@NonNull Priority priority) {
        // Sets the order among pending loads.
        return (ImageRequestBuilder) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions set(@NonNull Option option, @NonNull Object obj) {
        // Stores a value for a decoder or encoder option, replacing any earlier value for that
        // option.
        return (ImageRequestBuilder) super.set(option, obj);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions signature(@NonNull Key key) {
        // Mixed into the cache key, so a new signature makes entries cached under the old one
        // miss.
        return (ImageRequestBuilder) super.signature(key);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float f) {
        // Example: 0.5 with a 200 by 100 target loads at 100 by 50.
        return (ImageRequestBuilder) super.sizeMultiplier(f);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions skipMemoryCache(boolean z) {
        // With true, the result is neither read from nor written to the memory cache.
        return (ImageRequestBuilder) super.skipMemoryCache(z);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestBuilder) super.theme(theme);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder thumbnail(@Nullable RequestBuilder requestBuilder) {
        // Runs the given request alongside this one and shows its result until the main result
        // arrives.
        return (ImageRequestBuilder) super.thumbnail(requestBuilder);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions timeout(@IntRange(from = 0) int i) {
        // Timeout in milliseconds for fetching the data.
        return (ImageRequestBuilder) super.timeout(i);
    }

    
    @CheckResult
    @NonNull
    public final BaseRequestOptions transform(@NonNull Transformation transformation) {
        // Replaces earlier transformations with this one.
        return (ImageRequestBuilder) super.transform(transformation);
    }

    
    @Deprecated
    @CheckResult
    @NonNull
    public final BaseRequestOptions transforms(@NonNull Transformation[] transformationArr) {
        // Same as the array form of transform, which applies every given transformation in order.
        return (ImageRequestBuilder) super.transforms(transformationArr);
    }

  
    @CheckResult
    @NonNull
    public final RequestBuilder transition(@NonNull TransitionOptions transitionOptions) {
        // Sets the animation used when the result is shown.
        return (ImageRequestBuilder) super.transition(transitionOptions);
    }

  
    @CheckResult
    @NonNull
    public final BaseRequestOptions useAnimationPool(boolean z) {
        // Runs animated resources on Glide's animation thread pool.
        return (ImageRequestBuilder) super.useAnimationPool(z);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        // Runs source loading on an unbounded thread pool.
        return (ImageRequestBuilder) super.useUnlimitedSourceGeneratorsPool(z);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions error(@DrawableRes int i) {
        // Resource-id form of the error placeholder.
        return (ImageRequestBuilder) super.error(i);
    }

   
    /**
     * Resource-id form of the null-model placeholder.
     */
    @CheckResult
    @NonNull
    public final BaseRequestOptions fallback(@DrawableRes int i) {
        return (ImageRequestBuilder) super.fallback(i);
    }

  
    @CheckResult
    @NonNull
    public final BaseRequestOptions optionalTransform(@NonNull Class cls, @NonNull Transformation transformation) {
        // Limits the optional transformation to resources of the given class.
        return (ImageRequestBuilder) super.optionalTransform(cls, transformation);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions override(int i) {
        // One value used as both width and height; 300 gives 300 by 300.
        return (ImageRequestBuilder) super.override(i);
    }

    @CheckResult
    @NonNull
    public final BaseRequestOptions placeholder(@DrawableRes int i) {
        return (ImageRequestBuilder) super.placeholder(i);
    }

    @SafeVarargs
    @CheckResult
    @NonNull
    public final RequestBuilder thumbnail(@Nullable RequestBuilder... requestBuilderArr) {
        // Thumbnail requests given as varargs.
        return (ImageRequestBuilder) super.thumbnail(requestBuilderArr);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions transform(@NonNull Transformation[] transformationArr) {
        return (ImageRequestBuilder) super.transform(transformationArr);
    }

   
    @NonNull
    public final RequestBuilder error(@Nullable RequestBuilder requestBuilder) {
        // Starts the given request when this one fails, rather than only showing a drawable.
        return (ImageRequestBuilder) super.error(requestBuilder);
    }

    
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder) super.load(bitmap);
    }

   
    @CheckResult
    @NonNull
    public final RequestBuilder thumbnail(@Nullable List list) {
        // Thumbnail requests given as a list.
        return (ImageRequestBuilder) super.thumbnail(list);
    }

   
    @CheckResult
    @NonNull
    public final BaseRequestOptions transform(@NonNull Class cls, @NonNull Transformation transformation) {
        return (ImageRequestBuilder) super.transform(cls, transformation);
    }

  
    @CheckResult
    @NonNull
    public final RequestBuilder error(Object obj) {
        // Builds the error request from this builder for the given model.
        return (ImageRequestBuilder) super.error(obj);
    }

  
    @Deprecated
    @CheckResult
    @NonNull
    public final RequestBuilder thumbnail(float f) {
        // Loads the same model at the given fraction of the target size as a thumbnail; 0.25 on
        // 400 by 400 gives 100 by 100.
        return (ImageRequestBuilder) super.thumbnail(f);
    }

    
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Drawable drawable) {
        // A Drawable model is already in memory, so Glide does not cache it on disk.
        return (ImageRequestBuilder) super.load(drawable);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String str) {
        // The string is a path, URL or Uri text that Glide resolves.
        return (ImageRequestBuilder) super.load(str);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable File file) {
        // Loads the image stored in this file.
        return (ImageRequestBuilder) super.load(file);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@DrawableRes @Nullable @RawRes Integer num) {
        // The resource id is taken as a drawable or raw resource.
        return (ImageRequestBuilder) super.load(num);
    }

    @Deprecated
    @CheckResult
    public final RequestBuilder load(@Nullable URL url) {
        return (ImageRequestBuilder) super.load(url);
    }

    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable byte[] bArr) {
        // Raw bytes are decoded directly without fetching anything.
        return (ImageRequestBuilder) super.load(bArr);
    }

    // Not usable: always fails with a NullPointerException.
    public ImageRequestBuilder() {
        super((Class) null, (RequestBuilder) null);
    }

    public ImageRequestBuilder(@NonNull Class cls, @NonNull RequestBuilder requestBuilder) {
        // Builds a builder of the given resource class that reuses another builder's settings, as
        // getDownloadOnlyRequest does.
        super(cls, requestBuilder);
    }

    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class cls, @NonNull Context context) {
        // Main constructor, tied to a Glide instance, a RequestManager and a Context.
        super(glide, requestManager, cls, context);
    }
}
