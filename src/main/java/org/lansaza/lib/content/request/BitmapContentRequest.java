/*
 * Loads an image as a Bitmap through the ImageContentRequest pipeline. parse decodes the source,
 * blurs it when a radius is set, and wraps the result in a BitmapCacheEntry that records the
 * target size and blur radius used. isCacheExpired checks those recorded values against the
 * current request, so a cached bitmap is reused only when its size is close enough and its blur
 * matches. ContentManager.requestBitmap creates the nested Builder with a key ending in
 * /type:bitmap.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.utils.BitmapUtils;

public class BitmapContentRequest extends ImageContentRequest<Bitmap, BitmapCacheEntry, BitmapContentRequest> {

    protected BitmapContentRequest(@NonNull Context context,
                                   BitmapContentRequest.Builder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected BitmapCacheEntry parse(@NonNull Context context,
                                        @NonNull ContentSource contentSource)
            throws Exception
    {
        Bitmap input = decode(context, contentSource);
        Bitmap output = filterBitmap(context, input);
        return createCacheEntry(contentSource, output);
    }

    @Override
    protected boolean isCacheExpired(@NonNull Context context, @Nullable BitmapCacheEntry entry) {
        // A cached bitmap is redone when either dimension is at least 1.5 times the target or at
        // most 0.75 times it, or when the blur radius differs. For a target of 200, a cached 300
        // gives 1.5 and counts as expired, while a cached 160 gives 0.8 and is kept.
        return entry == null
                || super.isCacheExpired(context, entry)
                || (float) entry.getRequestedHeight() / getTargetHeight() >= 1.5F
                || (float) entry.getRequestedWidth() / getTargetWidth() >= 1.5F
                || (float) entry.getRequestedHeight() / getTargetHeight() <= 0.75F
                || (float) entry.getRequestedWidth() / getTargetWidth() <= 0.75F
                || entry.getBlurRadius() != getBlurRadius();
    }

    @NonNull
    @Override
    protected Class<Bitmap> getOutputType() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    protected Class<BitmapCacheEntry> getCacheType() {
        return BitmapCacheEntry.class;
    }

    @NonNull
    @Override
    protected BitmapCacheEntry createCacheEntry(@NonNull ContentSource contentSource, @Nullable Bitmap value) {
        // A null bitmap is replaced by a 10x10 blank one, so the cache entry always holds a
        // bitmap. The entry stores the current target size and radius for the next isCacheExpired
        // check.
        return new BitmapCacheEntry
                .Builder(contentSource, value != null ? value : createBlankBitmap())
                    .withRequestedWidth(getTargetWidth())
                    .withRequestedHeight(getTargetHeight())
                    .withBlurRadius(getBlurRadius())
                    .build();
    }

    private Bitmap createBlankBitmap() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    protected Bitmap filterBitmap(@NonNull Context context,
                                  @NonNull Bitmap input) {
        Bitmap output = input;
        // A recycled input, or a blur radius of zero or less, is returned unchanged.
        if (!input.isRecycled() && getBlurRadius() > 0) {
            output = BitmapUtils.blurBitmap(context, input, getBlurRadius());
        }
        return output;
    }

    public static class Builder extends ImageContentRequest.Builder<BitmapContentRequest.Builder,
            Bitmap, BitmapContentRequest> {

        protected Builder(@NonNull ContentManager contentManager, @NonNull String requestKey) {
            super(contentManager, requestKey);
        }

        @Override
        protected BitmapContentRequest create(@NonNull Context context)
        {
            return new BitmapContentRequest(context, this);
        }

    }
}
