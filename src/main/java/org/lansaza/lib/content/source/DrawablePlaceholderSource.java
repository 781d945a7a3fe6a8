/*
 * Supplies a fixed placeholder Drawable as a content source. The image is chosen once in the
 * constructor and handed back unchanged by every update call, while the inherited placeholder
 * rules pin its metadata: never modified, never expired, always available and local.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.KContext;

/**
 * Empty source
 */
public class DrawablePlaceholderSource extends PlaceholderSource<Drawable> {

    private final Drawable drawable;

    /**
     * In editor mode the given icon is drawn light gray at 48px with a 2px black contour so that
     * the placeholder is visible. A null context or a non-editor context gets the invisible
     * EmptyDrawable instead.
     */
    public DrawablePlaceholderSource(@Nullable KContext kContext, @NonNull CommunityMaterial.Icon editorIcon) {
        super("drawable");
        if (kContext != null && kContext.isEditor()) {
            IconicsDrawable iconDrawable = new IconicsDrawable(kContext.getAppContext());
            iconDrawable.icon(editorIcon);
            iconDrawable.color(Color.LTGRAY);
            iconDrawable.contourWidthPx(2);
            iconDrawable.contourColor(Color.BLACK);
            iconDrawable.sizePx(48);
            this.drawable = iconDrawable;
        } else {
            this.drawable = new EmptyDrawable();
        }
    }

    @NonNull
    @Override
    public Class<Drawable> getOutputType() {
        return Drawable.class;
    }

    @Override
    protected Drawable update(@NonNull Context context, @NonNull ContentFetchOptions options) {
        // Returns the same Drawable instance on each call, so all consumers share one object and
        // its state.
        return drawable;
    }

    /**
     * Draws nothing and ignores alpha and color filters. It reports a 1x1 intrinsic size and
     * opacity 0, which is PixelFormat.UNKNOWN.
     */
    public static class EmptyDrawable extends Drawable {

        public EmptyDrawable() {
        }

        @Override
        public void draw(@NonNull Canvas canvas) {

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public int getIntrinsicWidth() {
            return 1;
        }

        @Override
        public int getIntrinsicHeight() {
            return 1;
        }
    }

}
