/*
 * Subclass of Glide's RequestBuilder that redeclares the chainable methods with GlideRequest as
 * their return type, so a chain started from GlideRequests keeps this type. Apart from r1, each
 * override calls the superclass method and casts the result. The generic cast is unchecked, but it
 * is still checked at runtime against the erased class, so it succeeds only when the superclass
 * hands back a GlideRequest, for example the receiver itself. The class keeps no state of its own.
 */
package org.lansaza.lib.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Request builder whose chained calls keep returning {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource delivered by the request.
 * @see GlideRequests
 */
@SuppressWarnings({"unused", "deprecation"})
public class GlideRequest<TranscodeType>
        extends com.bumptech.glide.RequestBuilder<TranscodeType>
        implements Cloneable
{

    // Builds a request for transcodeClass from an existing builder, handing both to the
    // RequestBuilder constructor; r1 uses this form with File.class.
    GlideRequest(
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull com.bumptech.glide.RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // The form GlideRequests.u calls, with the Glide instance, the owning manager, the result
    // class and a Context.
    GlideRequest(
            @NonNull com.bumptech.glide.Glide glide,
            @NonNull com.bumptech.glide.RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> C1(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> transitionOptions) {
        // Accepts a nullable RequestListener for the same TranscodeType and passes it to the
        // superclass unchanged.
        return (GlideRequest<TranscodeType>) super.C1(transitionOptions);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> G(@IntRange(from = 0) long timeoutMs) {
        // @IntRange(from = 0) only lets lint flag negative literals at call sites; nothing checks
        // the value here, so a negative timeout reaches the superclass as given.
        return (GlideRequest<TranscodeType>) super.G(timeoutMs);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    protected GlideRequest<File> r1() {
        // Builds a new request instead of casting: it wraps this builder in a GlideRequest whose
        // result class is File, then passes RequestBuilder.I1 to a, whose override below keeps the
        // result typed as GlideRequest<File>.
        return new GlideRequest<>(File.class, this).a(com.bumptech.glide.RequestBuilder.I1);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> n(@Nullable Bitmap bitmap) {
        // n, f, k, e, q, j, b, d and l differ only in their parameter type (Bitmap, Drawable, Uri,
        // File, Integer, Object, String, URL, byte[]); each is annotated to accept null and
        // forwards its argument unchanged.
        return (GlideRequest<TranscodeType>) super.n(bitmap);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> f(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.f(drawable);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> k(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.k(uri);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> e(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.e(file);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> q(
            @Nullable @RawRes @DrawableRes Integer resourceId) {
        // The id is a boxed Integer so that null can be passed; the two annotations let lint
        // accept either a raw or a drawable resource id.
        return (GlideRequest<TranscodeType>) super.q(resourceId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> j(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.j(model);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> b(@Nullable String model) {
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    @SuppressWarnings({"deprecation", "CheckResult"})
    @Deprecated
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> d(@Nullable URL model) {
        // Deprecated and, unlike its neighbours, not marked @NonNull; CheckResult warnings are
        // suppressed on the declaration itself.
        return (GlideRequest<TranscodeType>) super.d(model);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> l(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.l(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> r0() {
        // Has no @CheckResult, so lint does not flag calls that drop the returned builder; c and
        // p1 share this.
        return (GlideRequest<TranscodeType>) super.r0();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> s0(boolean retainImage) {
        return (GlideRequest<TranscodeType>) super.s0(retainImage);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> t0() {
        // The no-argument overrides such as s0 through w0 only narrow the return type; whatever
        // they change is done entirely in RequestBuilder.
        return (GlideRequest<TranscodeType>) super.t0();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> u0() {
        return (GlideRequest<TranscodeType>) super.u0();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> v0() {
        return (GlideRequest<TranscodeType>) super.v0();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> w0() {
        return (GlideRequest<TranscodeType>) super.w0();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> y0(
            @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Takes a single Bitmap transformation; a1 and b1 take several as varargs.
        return (GlideRequest<TranscodeType>) super.y0(transformation);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> A0(
            @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
        // The shared type variable Y makes the compiler reject a resource class paired with a
        // transformation for another type; Y0 has the same signature.
        return (GlideRequest<TranscodeType>) super.A0(resourceClass, transformation);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> B0(int exceptionCallingThreadId) {
        return (GlideRequest<TranscodeType>) super.B0(exceptionCallingThreadId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> D0(int overrideWidth, int overrideHeight) {
        // Both sizes are passed through unchecked; unlike G, O0, S0 and z, they carry no range
        // annotation.
        return (GlideRequest<TranscodeType>) super.D0(overrideWidth, overrideHeight);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> E0(@DrawableRes int resourceId) {
        // @DrawableRes lets lint flag ids that are not drawable resources; A and C carry the same
        // annotation.
        return (GlideRequest<TranscodeType>) super.E0(resourceId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> f1(
            @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Like C1, takes a nullable listener typed to TranscodeType, so a listener for another
        // result type does not compile.
        return (GlideRequest<TranscodeType>) super.f1(requestListener);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> F0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.F0(drawable);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Accepts options of any BaseRequestOptions subtype; r1 relies on this override to keep
        // its chain a GlideRequest.
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> G0(@NonNull com.bumptech.glide.Priority priority) {
        return (GlideRequest<TranscodeType>) super.G0(priority);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> c() {
        return (GlideRequest<TranscodeType>) super.c();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> M0(
            @NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // The option and its value share Y, so a mismatched value type is a compile error.
        return (GlideRequest<TranscodeType>) super.M0(option, value);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> g() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> N0(@NonNull com.bumptech.glide.load.Key key) {
        return (GlideRequest<TranscodeType>) super.N0(key);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> O0(
            @FloatRange(from = 0.0, to = 1.0) float proportion) {
        // The annotation states that proportion should lie between 0.0 and 1.0; nothing here
        // enforces that range.
        return (GlideRequest<TranscodeType>) super.O0(proportion);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> h() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> Q0(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.Q0(skipMemoryCache);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> i() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> R0(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.R0(theme);
    }

    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // The cast holds only if the copy keeps this runtime class. Because this override declares
        // no checked exception, the superclass clone cannot declare one either.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Deprecated
    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> V1(float sizeMultiplier) {
        // Deprecated; the float is forwarded as given.
        return (GlideRequest<TranscodeType>) super.V1(sizeMultiplier);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> p(@NonNull Class<?> clazz) {
        // Takes a Class of any type, so nothing ties clazz to TranscodeType at compile time.
        return (GlideRequest<TranscodeType>) super.p(clazz);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> W1(
            @Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        // W1, X1 and Y1 take one builder, a List of builders, or varargs of builders, all for the
        // same TranscodeType.
        return (GlideRequest<TranscodeType>) super.W1(thumbnailRequest);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> r() {
        return (GlideRequest<TranscodeType>) super.r();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> X1(
            @Nullable List<com.bumptech.glide.RequestBuilder<TranscodeType>> thumbnailRequests) {
        return (GlideRequest<TranscodeType>) super.X1(thumbnailRequests);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> s(
            @NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequest<TranscodeType>) super.s(diskCacheStrategy);
    }

    @SafeVarargs
    @androidx.annotation.CheckResult
    @NonNull
    @SuppressWarnings("varargs")
    @Override
    public final GlideRequest<TranscodeType> Y1(
            @Nullable com.bumptech.glide.RequestBuilder<TranscodeType>... thumbnailRequests) {
        // Java allows @SafeVarargs on an instance method only when it is final (or private), so
        // this override must stay final, which means subclasses cannot override Y1.
        return (GlideRequest<TranscodeType>) super.Y1(thumbnailRequests);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> u() {
        return (GlideRequest<TranscodeType>) super.u();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> S0(
            @IntRange(from = 0) int duration) {
        // The annotation states that duration should be at least zero; the value is passed on
        // unchecked.
        return (GlideRequest<TranscodeType>) super.S0(duration);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> v() {
        return (GlideRequest<TranscodeType>) super.v();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> T0(
            @NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.T0(transformation);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> w(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideRequest<TranscodeType>) super.w(downsampleStrategy);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> Y0(
            @NonNull Class<Y> resourceClass, @NonNull com.bumptech.glide.load.Transformation<Y> transformation) {
        // Same signature as A0, with the same compile-time pairing of class and transformation.
        return (GlideRequest<TranscodeType>) super.Y0(resourceClass, transformation);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> x(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.x(format);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> a1(
            @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        // Generic varargs without @SafeVarargs, so call sites may see unchecked warnings; b1 has
        // the same shape and is deprecated.
        return (GlideRequest<TranscodeType>) super.a1(transformations);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> z(
            @IntRange(from = 0, to = 100) int quality) {
        // The annotation states a range of 0 to 100; values outside it are not rejected here.
        return (GlideRequest<TranscodeType>) super.z(quality);
    }

    @SuppressWarnings({"deprecation", "CheckResult"})
    @Deprecated
    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> b1(
            @NonNull com.bumptech.glide.load.Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.b1(transformations);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> A(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.A(resourceId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> Z1(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The bound ? super TranscodeType accepts options written for a supertype, e.g. options
        // typed for Drawable on a request whose TranscodeType is a Drawable subclass.
        return (GlideRequest<TranscodeType>) super.Z1(transitionOptions);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> B(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.B(drawable);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> c1(boolean isRequired) {
        // c1 and e1 each forward a single boolean unchanged.
        return (GlideRequest<TranscodeType>) super.c1(isRequired);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> p1(
            @Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        // Like r0 and c, declared without @CheckResult.
        return (GlideRequest<TranscodeType>) super.p1(thumbnailRequest);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> e1(boolean useUnlimitedSourceGeneratorsPool) {
        return (GlideRequest<TranscodeType>) super.e1(useUnlimitedSourceGeneratorsPool);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> q1(Object o) {
        // Takes any Object, with no nullability annotation, and forwards it unchanged.
        return (GlideRequest<TranscodeType>) super.q1(o);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> C(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.C(resourceId);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> D(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.D(drawable);
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> E() {
        return (GlideRequest<TranscodeType>) super.E();
    }

    @androidx.annotation.CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> F(@NonNull com.bumptech.glide.load.DecodeFormat decodeFormat) {
        // F forwards a DecodeFormat, and the no-argument E does no more than narrow the type.
        return (GlideRequest<TranscodeType>) super.F(decodeFormat);
    }
}
