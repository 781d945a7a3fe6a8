/*
 * Names the stored keys for shadow, gradient, bitmap filter, blur, dim and mask effects, and
 * registers their starting values on a RenderModule. setDefaults calls module.setDefault once for
 * each of the 20 keys declared here. A key added without a matching line there gets no default
 * from this class.
 */
package org.lansaza.lib.render.prefs;

import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.render.RenderModule;

public class FxPrefs {
    public static final String FRAGMENT = "FxPrefFragment";

    public static final String PREF_SHADOW = "fx_shadow";
    public static final String PREF_SHADOW_COLOR = "fx_shadow_color";
    public static final String PREF_SHADOW_DIRECTION = "fx_shadow_direction";
    public static final String PREF_SHADOW_DISTANCE = "fx_shadow_distance";
    public static final String PREF_SHADOW_BLUR = "fx_shadow_blur";
    public static final String PREF_MASK = "fx_mask";
    public static final String PREF_GRADIENT = "fx_gradient";
    public static final String PREF_GRADIENT_COLOR = "fx_gradient_color";
    public static final String PREF_GRADIENT_OFFSET = "fx_gradient_offset";
    /**
     * The constant names say center, but the stored values are "fx_gradient_offset_x" and
     * "fx_gradient_offset_y". Persisted data is matched against these strings, not the constant
     * names.
     */
    public static final String PREF_GRADIENT_CENTER_X = "fx_gradient_offset_x";
    public static final String PREF_GRADIENT_CENTER_Y = "fx_gradient_offset_y";
    public static final String PREF_GRADIENT_WIDTH = "fx_gradient_width";
    public static final String PREF_GRADIENT_BITMAP = "fx_gradient_bitmap";
    public static final String PREF_GRADIENT_BITMAP_MODE = "fx_gradient_bitmap_mode";
    public static final String PREF_GRADIENT_BITMAP_WIDTH = "fx_gradient_bitmap_width";
    public static final String PREF_BITMAP_FILTER = "fx_bitmap_filter";
    public static final String PREF_BITMAP_FILTER_COLOR = "fx_bitmap_filter_color";
    public static final String PREF_BITMAP_FILTER_AMOUNT = "fx_bitmap_filter_amount";
    public static final String PREF_BITMAP_BLUR = "fx_bitmap_blur";
    public static final String PREF_BITMAP_DIM = "fx_bitmap_dim";

    /**
     * Colors are passed as "#AARRGGBB" strings and choices as enum constants. The numbers are
     * plain ints, and no unit is stated here.
     */
    public static void setDefaults(RenderModule module) {
        module.setDefault(PREF_SHADOW, Shadow.NONE);
        // The shadow color and the gradient color both start as "#FF000000", which is fully opaque
        // black in ARGB notation.
        module.setDefault(PREF_SHADOW_COLOR, "#FF000000");
        module.setDefault(PREF_SHADOW_DIRECTION, 45);
        module.setDefault(PREF_SHADOW_DISTANCE, 15);
        module.setDefault(PREF_SHADOW_BLUR, 30);

        module.setDefault(PREF_GRADIENT, Gradient.NONE);
        module.setDefault(PREF_GRADIENT_COLOR, "#FF000000");
        module.setDefault(PREF_GRADIENT_WIDTH, 100);
        module.setDefault(PREF_GRADIENT_OFFSET, 50);
        module.setDefault(PREF_GRADIENT_CENTER_X, 50);
        module.setDefault(PREF_GRADIENT_CENTER_Y, 50);
        module.setDefault(PREF_GRADIENT_BITMAP, "");
        module.setDefault(PREF_GRADIENT_BITMAP_MODE, BitmapTileMode.FIT_CENTER);
        module.setDefault(PREF_GRADIENT_BITMAP_WIDTH, 20);

        module.setDefault(PREF_BITMAP_FILTER, BitmapColorFilter.NONE);
        module.setDefault(PREF_BITMAP_FILTER_AMOUNT, 0);
        module.setDefault(PREF_BITMAP_FILTER_COLOR, "#FFFF0000");

        module.setDefault(PREF_BITMAP_BLUR, 0);
        module.setDefault(PREF_BITMAP_DIM, 0);

        module.setDefault(PREF_MASK, MaskFilter.NONE);
    }
}
