/*
 * Wraps Glide's RequestManager so that the request builders it hands out are ImageRequestBuilder
 * instances and stored options go through GlideRequestOptions. The as(Class) override is the
 * factory for builders. The inherited asBitmap, asDrawable, asFile, asGif, download and load
 * methods build through it, so the overrides here only call the base method and narrow its result
 * with a cast. Methods that change default options or listeners return this same manager, cast
 * back to the subclass, so callers can keep chaining on it.
 */
package parallel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public final class AppRequestManager extends RequestManager {
    /**
     * Same work as asBitmap, but typed as ImageRequestBuilder<Bitmap>, so callers get the generic
     * builder type without a cast of their own.
     */
    @CheckResult
    @NonNull
    public final ImageRequestBuilder<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override // com.bumptech.glide.RequestManager
    @NonNull
    public final RequestManager addDefaultRequestListener(RequestListener requestListener) {
        // The base method returns the manager itself, which is why the cast to this subclass
        // holds.
        return (AppRequestManager) super.addDefaultRequestListener(requestListener);
    }

    @Override // com.bumptech.glide.RequestManager
    @NonNull
    public final RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        AppRequestManager requestManager;
        // Holds this manager's monitor around the base update, so option changes on one manager
        // are applied one at a time; the result is this manager cast back to the subclass.
        synchronized (this) {
            requestManager = (AppRequestManager) super.applyDefaultRequestOptions(requestOptions);
        }
        return requestManager;
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder as(@NonNull Class cls) {
        // Builders from the inherited asX, download and load paths all come from here, sharing
        // this manager's Glide instance and context; this is what keeps the casts in the other
        // methods valid.
        return new ImageRequestBuilder(this.glide, this, cls, this.context);
    }

    /**
     * Arguments pass unchanged to the base constructor, which itself calls setRequestOptions, so
     * the override below already applies while the manager is being built.
     */
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder asDrawable() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder asFile() {
        return (ImageRequestBuilder) super.asFile();
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder asGif() {
        return (ImageRequestBuilder) super.asGif();
    }

    @Override // com.bumptech.glide.RequestManager
    @NonNull
    public final RequestManager clearOnStop() {
        AppRequestManager requestManager;
        synchronized (this) {
            requestManager = (AppRequestManager) super.clearOnStop();
        }
        return requestManager;
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder download(@Nullable Object obj) {
        // The base builds a File-typed request through downloadOnly and then loads obj into it, so
        // both steps pass through as(Class).
        return (ImageRequestBuilder) super.download(obj);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder downloadOnly() {
        return (ImageRequestBuilder) super.downloadOnly();
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Bitmap bitmap) {
        // Even a Bitmap source yields a Drawable-typed builder, because the base starts from
        // asDrawable; use asBitmapRequest when a Bitmap result is needed.
        return (ImageRequestBuilder) super.load(bitmap);
    }

    @Override // com.bumptech.glide.RequestManager
    @NonNull
    public final RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        AppRequestManager requestManager;
        synchronized (this) {
            requestManager = (AppRequestManager) super.setDefaultRequestOptions(requestOptions);
        }
        return requestManager;
    }

    @Override // com.bumptech.glide.RequestManager
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already a GlideRequestOptions are stored as given. Any other
        // RequestOptions, such as Glide's plain defaults, is first passed to applyOptions on a new
        // GlideRequestOptions, and that result is stored instead.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().applyOptions(requestOptions));
        }
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder) super.load(drawable);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable String str) {
        return (ImageRequestBuilder) super.load(str);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable File file) {
        return (ImageRequestBuilder) super.load(file);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@DrawableRes @Nullable @RawRes Integer num) {
        // Per its annotations the Integer is a drawable or raw resource id; null is handed to the
        // base method unchanged.
        return (ImageRequestBuilder) super.load(num);
    }

    @Override // com.bumptech.glide.RequestManager
    @Deprecated
    @CheckResult
    public final RequestBuilder load(@Nullable URL url) {
        return (ImageRequestBuilder) super.load(url);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable byte[] bArr) {
        return (ImageRequestBuilder) super.load(bArr);
    }

    @Override // com.bumptech.glide.RequestManager
    @CheckResult
    @NonNull
    public final RequestBuilder load(@Nullable Object obj) {
        // Catch-all for models with no typed overload; like the typed loads, the base starts it
        // from a Drawable-typed builder.
        return (ImageRequestBuilder) super.load(obj);
    }
}
