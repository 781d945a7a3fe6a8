/*
 * Names the stored paint keys and registers a starting value for each of the five on a
 * RenderModule through setDefaults.
 */
package org.lansaza.lib.render.prefs;

import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.render.RenderModule;

public class PaintPrefs {
    public static final String FRAGMENT = "PaintPrefFragment";

    public static final String PREF_COLOR = "paint_color";
    public static final String PREF_BGCOLOR = "paint_bgcolor";
    public static final String PREF_MODE = "paint_mode";
    public static final String PREF_STYLE = "paint_style";
    public static final String PREF_STROKE = "paint_stroke";

    /**
     * The defaults are an opaque white "#FFFFFFFF" paint color, an opaque grey background color,
     * normal mode, fill style and a stroke of 1.
     */
    public static void setDefaults(RenderModule module) {
        module.setDefault(PREF_COLOR, "#FFFFFFFF");
        module.setDefault(PREF_BGCOLOR, "#FFAAAAAA");
        module.setDefault(PREF_MODE, PaintMode.NORMAL);
        module.setDefault(PREF_STYLE, PaintStyle.FILL);
        module.setDefault(PREF_STROKE, 1);
    }
}
