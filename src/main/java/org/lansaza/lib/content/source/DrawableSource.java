/*
 * Supplies a Drawable as a value source: an icon-font glyph inside the editor, and a do-nothing
 * placeholder anywhere else. The drawable is built once in the constructor, and loadContent
 * returns that same instance on every call, ignoring the context and options.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.KContext;

public class DrawableSource extends ValueSource<Drawable>
{
    private final Drawable drawable;

    public DrawableSource(@Nullable KContext ctx, @NonNull IIcon icon) {
        super("drawable");
        // A null context counts as non-editor, so only the editor builds the icon. Both branches
        // assign the final field.
        if (ctx != null && ctx.isEditor()) {
            IconicsDrawable drawable = new IconicsDrawable(ctx.getAppContext());
            drawable.icon(icon);
            // Fixed fill color, a 2 px contour in a second fixed color, and a 48 px size.
            drawable.color(-3355444);
            drawable.contourWidthPx(2);
            drawable.contourColor(-16777216);
            drawable.sizePx(48);
            this.drawable = drawable;
        } else {
            drawable = new EmptyDrawable();
        }
    }

    @Override
    public @NonNull Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    protected Drawable loadContent(@NonNull Context context, @NonNull SourceOptions options) {
        return drawable;
    }

    public static class EmptyDrawable extends Drawable {
        @Override
        public void draw(@NonNull Canvas canvas) {
            // Do nothing
        }

        /**
         * Reports 1x1 rather than the Drawable default of -1, so the placeholder still has a
         * definite intrinsic size.
         */
        @Override
        public int getIntrinsicHeight() {
            return 1;
        }

        @Override
        public int getIntrinsicWidth() {
            return 1;
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
            // Do nothing
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            // Do nothing
        }
    }
}
