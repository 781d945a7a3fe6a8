/*
 * RequestManager subclass that hands out GlideRequest builders and keeps the GlideRequests type on
 * its own chain methods. u creates builders directly from the inherited fields a and b. The other
 * builder-returning methods call the superclass and cast, which succeeds only when the superclass
 * returns a GlideRequest. a0 makes sure the options this override passes up are
 * GlideRequestOptions.
 */
package org.lansaza.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out {@link GlideRequest} builders.
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequests extends com.bumptech.glide.RequestManager {

    // All four arguments go to the RequestManager constructor unchanged.
    public GlideRequests(@NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull com.bumptech.glide.manager.RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Wraps plain request options into GlideRequestOptions.
    @Override
    protected void a0(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // After this check, super.a0 only receives GlideRequestOptions from this override. A plain
        // RequestOptions is given to a on a new GlideRequestOptions and that new object goes up
        // instead, while a GlideRequestOptions is passed as is and not wrapped a second time.
        if (options instanceof GlideRequestOptions) {
            super.a0(options);
        } else {
            super.a0(new GlideRequestOptions().a(options));
        }
    }

    @Override
    @NonNull
    public GlideRequests s(
            com.bumptech.glide.request.RequestListener<Object> requestListener) {
        // Takes a listener of Object and returns this manager's type so calls can keep chaining.
        return (GlideRequests) super.s(requestListener);
    }

    @Override
    @NonNull
    public synchronized GlideRequests t(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // t, B and Y are synchronized, so each holds this manager's monitor for the whole
        // superclass call.
        return (GlideRequests) super.t(requestOptions);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> u(
            @NonNull Class<ResourceType> resourceClass) {
        // Builds the GlideRequest directly, passing the inherited a in the Glide slot, this
        // manager, the requested class, and the inherited b in the Context slot, matching the
        // second GlideRequest constructor.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> v() {
        // v, w, x and y narrow their results to Bitmap, Drawable, File and GifDrawable requests
        // respectively.
        return (GlideRequest<Bitmap>) super.v();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> w() {
        return (GlideRequest<Drawable>) super.w();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<File> x() {
        return (GlideRequest<File>) super.x();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable> y() {
        return (GlideRequest<com.bumptech.glide.load.resource.gif.GifDrawable>) super.y();
    }

    @NonNull
    @Override
    public synchronized GlideRequests B() {
        return (GlideRequests) super.B();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<File> D(@Nullable Object model) {
        // D(Object) is typed as a File request, whereas j(Object) below is typed as a Drawable
        // request.
        return (GlideRequest<File>) super.D(model);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<File> E() {
        return (GlideRequest<File>) super.E();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> n(@Nullable Bitmap bitmap) {
        // n through l take the same parameter types as the GlideRequest overloads of the same
        // names, but here each result is typed as a Drawable request.
        return (GlideRequest<Drawable>) super.n(bitmap);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> f(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.f(drawable);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> k(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.k(uri);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> e(@Nullable File file) {
        return (GlideRequest<Drawable>) super.e(file);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> q(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.q(resourceId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> j(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.j(model);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> b(@Nullable String string) {
        return (GlideRequest<Drawable>) super.b(string);
    }

    @SuppressWarnings({"deprecation", "CheckResult"})
    @Deprecated
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> d(@Nullable URL url) {
        // Deprecated, not marked @NonNull, and CheckResult warnings are suppressed on the
        // declaration.
        return (GlideRequest<Drawable>) super.d(url);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> l(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.l(model);
    }

    @NonNull
    @Override
    public synchronized GlideRequests Y(@NonNull com.bumptech.glide.request.RequestOptions requestOptions) {
        // Synchronized like t and B; it returns the manager for chaining.
        return (GlideRequests) super.Y(requestOptions);
    }
}
