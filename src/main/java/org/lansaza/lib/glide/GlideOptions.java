/*
 * Extends RequestOptions with a subtype whose chainable methods return GlideOptions, so a chain of
 * option calls keeps this type. The static factories start a chain. Six of them build an instance
 * once, using a single option call followed by b(), and hand that same instance to every later
 * caller. The others create a fresh instance on each call and apply one option to it. Each
 * instance override only calls the RequestOptions method of the same name and casts the result, so
 * the six cached static fields are the only state added.
 */
package org.lansaza.lib.glide;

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

public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Caches filled lazily for the factories that take no arguments; each stays null until its
     * factory first runs and is then shared by every caller of that factory.
     */
    private static GlideOptions fitCenterOptions;
    private static GlideOptions centerCropOptions;
    private static GlideOptions circleCropOptions;
    private static GlideOptions noTransformOptions;
    private static GlideOptions noAnimationOptions;
    private static GlideOptions optionalCenterCropOptions;

    /**
     * Builds the instance on the first call from a new GlideOptions with h() and then b() applied;
     * the null check makes that happen once, and every later call returns that same object rather
     * than a copy.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofCenterCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = new GlideOptions().h().b();
        }
        return centerCropOptions;
    }

    /**
     * Same lazy pattern as ofCenterCrop with x() in place of h(); the factories from here down to
     * ofOptionalCenterCrop differ only in that first call and in the field they fill.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofNoAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new GlideOptions().x().b();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofNoTransform() {
        if (noTransformOptions == null) {
            noTransformOptions = new GlideOptions().y().b();
        }
        return noTransformOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofFitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new GlideOptions().G().b();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofCircleCrop() {
        if (circleCropOptions == null) {
            circleCropOptions = new GlideOptions().j().b();
        }
        return circleCropOptions;
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofOptionalCenterCrop() {
        if (optionalCenterCropOptions == null) {
            optionalCenterCropOptions = new GlideOptions().m().b();
        }
        return optionalCenterCropOptions;
    }

    /**
     * IntRange is read by lint only, so at run time any int, including values below 0 or above
     * 100, reaches B unchanged.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofQuality(@IntRange(from = 0,to = 100) int i) {
        return new GlideOptions().B(i);
    }

    /**
     * From here on each factory makes a new GlideOptions on every call and applies one method to
     * it, since the argument varies; nothing is cached.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofPlaceholderResource(@DrawableRes int i) {
        return new GlideOptions().C(i);
    }

    /**
     * A null Drawable is allowed by the Nullable annotation and is handed to D as is.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofPlaceholderDrawable(@Nullable Drawable drawable) {
        return new GlideOptions().D(drawable);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        return new GlideOptions().H(decodeFormat);
    }

    /**
     * The from = 0 bound is only a lint hint, so a negative j still reaches I.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofFrame(@IntRange(from = 0) long j) {
        return new GlideOptions().I(j);
    }

    /**
     * The shared type parameter T makes the compiler require a value whose type matches the
     * Option's before both reach U0.
     */
    @NonNull
    @CheckResult
    public static <T> GlideOptions ofOption(@NonNull Option<T> option, @NonNull T t) {
        return new GlideOptions().U0(option, t);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofTransform(@NonNull Transformation<Bitmap> transformation) {
        return new GlideOptions().c1(transformation);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofSize(int i) {
        return new GlideOptions().H0(i);
    }

    /**
     * i and i2 go to I0 in the same order, with no checks made here.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofWidthHeight(int i, int i2) {
        return new GlideOptions().I0(i, i2);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofErrorResource(@DrawableRes int i) {
        return new GlideOptions().K0(i);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofErrorDrawable(@Nullable Drawable drawable) {
        return new GlideOptions().L0(drawable);
    }

    /**
     * Any Class is accepted, since the wildcard puts no bound on it.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofDecodeType(@NonNull Class<?> cls) {
        return new GlideOptions().t(cls);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofPriority(@NonNull Priority priority) {
        return new GlideOptions().M0(priority);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofSignature(@NonNull Key key) {
        return new GlideOptions().V0(key);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return new GlideOptions().v(strategy);
    }

    /**
     * The 0.0 to 1.0 range is checked by lint only, and other floats reach X0 unchanged.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofSizeMultiplier(@FloatRange(from = 0.0,to = 1.0) float f) {
        return new GlideOptions().X0(f);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofSkipMemoryCache(boolean z) {
        return new GlideOptions().Y0(z);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofDownsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().z(downsampleStrategy);
    }

    /**
     * The from = 0 bound on i is checked by lint, not at run time.
     */
    @NonNull
    @CheckResult
    public static GlideOptions ofTimeout(@IntRange(from = 0) int i) {
        return new GlideOptions().b1(i);
    }

    @NonNull
    @CheckResult
    public static GlideOptions ofCompressFormat(@NonNull Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().A(compressFormat);
    }

    /**
     * Java accepts SafeVarargs on this public instance method only because it is final; it removes
     * the unchecked generic-array warnings callers would otherwise get from the
     * Transformation<Bitmap> varargs, and the array is passed to super.k1 as is.
     */
    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideOptions k1(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.k1(transformations);
    }

    /**
     * Overrides like this one exist so that calls, including those made by the static factories,
     * return GlideOptions; the body only calls the RequestOptions method and casts its result,
     * which throws ClassCastException if that result is of another class.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions C(@DrawableRes int i) {
        return (GlideOptions) super.C(i);
    }

    /**
     * Final for the same SafeVarargs reason as k1, and also marked Deprecated.
     */
    @Override
    @Deprecated
    @SafeVarargs
    @NonNull
    @CheckResult
    public final GlideOptions l1(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.l1(transformations);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions D(@Nullable Drawable drawable) {
        return (GlideOptions) super.D(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions m1(boolean z) {
        return (GlideOptions) super.m1(z);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions n1(boolean z) {
        return (GlideOptions) super.n1(z);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions E(@DrawableRes int i) {
        return (GlideOptions) super.E(i);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions F(@Nullable Drawable drawable) {
        return (GlideOptions) super.F(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions G() {
        return (GlideOptions) super.G();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions H(@NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.H(decodeFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions I(@IntRange(from = 0) long j) {
        return (GlideOptions) super.I(j);
    }

    /**
     * Unlike most overrides this one has no CheckResult, so lint does not warn when its result is
     * ignored; b() below is the same.
     */
    @Override
    @NonNull
    public GlideOptions w0() {
        return (GlideOptions) super.w0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions x0(boolean z) {
        return (GlideOptions) super.x0(z);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions y0() {
        return (GlideOptions) super.y0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions A0() {
        return (GlideOptions) super.A0();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions B0() {
        return (GlideOptions) super.B0();
    }

    /**
     * options may be any BaseRequestOptions subtype, not only GlideOptions, and only the returned
     * value is cast.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions a(@NonNull BaseRequestOptions<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions C0() {
        return (GlideOptions) super.C0();
    }

    /**
     * Each cached factory calls this last, just before storing the instance in its static field.
     */
    @Override
    @NonNull
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions E0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.E0(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions h() {
        return (GlideOptions) super.h();
    }

    /**
     * Y ties cls to the Transformation's type, so the compiler rejects a transformation written
     * for another resource class; g1 below has the same bound.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions G0(@NonNull Class<Y> cls, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.G0(cls, transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions H0(int i) {
        return (GlideOptions) super.H0(i);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions I0(int i, int i2) {
        return (GlideOptions) super.I0(i, i2);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions j() {
        return (GlideOptions) super.j();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions K0(@DrawableRes int i) {
        return (GlideOptions) super.K0(i);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions m() {
        return (GlideOptions) super.m();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions L0(@Nullable Drawable drawable) {
        return (GlideOptions) super.L0(drawable);
    }

    /**
     * Narrows Object.clone's return type so callers need no cast, and the class declares Cloneable
     * itself; unlike the other overrides it has no NonNull annotation.
     */
    @Override
    @CheckResult
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions t(@NonNull Class<?> cls) {
        return (GlideOptions) super.t(cls);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions M0(@NonNull Priority priority) {
        return (GlideOptions) super.M0(priority);
    }

    /**
     * As in ofOption, Y makes the compiler match the value to the Option's type.
     */
    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions U0(@NonNull Option<Y> option, @NonNull Y y) {
        return (GlideOptions) super.U0(option, y);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions V0(@NonNull Key key) {
        return (GlideOptions) super.V0(key);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions u() {
        return (GlideOptions) super.u();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions v(@NonNull DiskCacheStrategy strategy) {
        return (GlideOptions) super.v(strategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions X0(@FloatRange(from = 0.0,to = 1.0) float f) {
        return (GlideOptions) super.X0(f);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions Y0(boolean z) {
        return (GlideOptions) super.Y0(z);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions x() {
        return (GlideOptions) super.x();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions y() {
        return (GlideOptions) super.y();
    }

    /**
     * theme may be null, as its annotation allows, and is passed on unchanged.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions Z0(@Nullable Resources.Theme theme) {
        return (GlideOptions) super.Z0(theme);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions z(@NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.z(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions b1(@IntRange(from = 0) int i) {
        return (GlideOptions) super.b1(i);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions A(@NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.A(compressFormat);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideOptions c1(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.c1(transformation);
    }

    @Override
    @NonNull
    @CheckResult
    public <Y> GlideOptions g1(@NonNull Class<Y> cls, @NonNull Transformation<Y> transformation) {
        return (GlideOptions) super.g1(cls, transformation);
    }

    /**
     * ofQuality delegates here, and as in that factory the 0 to 100 range is enforced only by
     * lint.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideOptions B(@IntRange(from = 0,to = 100) int i) {
        return (GlideOptions) super.B(i);
    }
}
