/*
 * Lists paint blend modes. Each constant overrides apply to set the matching Android PorterDuff
 * transfer mode on a Paint, so callers change blending with one call and no switch. Labels are
 * built from the constant name, not from resources.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum PaintMode implements EnumLocalizer {
    NORMAL {

        @Override
        public void apply(Paint paint) {
            // A null xfermode restores default source-over drawing. Without this step, a Paint
            // reused after another mode would keep that mode.
            paint.setXfermode(null);
        }
    },
    CLEAR {

        @Override
        public void apply(Paint paint) {
            // CLEAR zeroes the destination where the paint draws, so anything drawn in this mode
            // cuts a transparent hole.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    },
    SRC {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    },
    DST {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST));
        }
    },
    XOR {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        }
    },
    DARKEN {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
        }
    },
    LIGHTEN {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        }
    },
    SCREEN {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        }
    },
    ADD {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        }
    },
    OVERLAY {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        }
    },
    MULTIPLY {

        @Override
        public void apply(Paint paint) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }
    };

    /**
     * Each new constant has to supply its own body, because this method is abstract.
     */
    public abstract void apply(Paint paint);

    @Override
    public String label(Context context) {
        // Builds the label from the name: underscores become spaces and the text is lowercased
        // before StringUtils.toTitleCase, e.g. MULTIPLY is passed in as "multiply". Unlike the
        // sibling enums, this reads no resources through the Context.
        return StringUtils.toTitleCase(toString().replaceAll("_", " ").toLowerCase());
    }
}
