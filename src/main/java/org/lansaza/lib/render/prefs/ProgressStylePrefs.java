/*
 * Names the fragment and the stored keys for progress styling, as string constants only.
 */
package org.lansaza.lib.render.prefs;

public class ProgressStylePrefs {
    public static final String FRAGMENT = "ProgressStylePrefFragment";
    /**
     * The values "style_style", "style_align", "style_grow", "style_size" and "style_rotate" also
     * appear in SeriesStylePrefs, so both classes refer to the same stored keys.
     */
    public static final String PREF_STYLE = "style_style";
    public static final String PREF_ALIGN = "style_align";
    public static final String PREF_GROW = "style_grow";
    public static final String PREF_SHAPE = "style_shape";
    public static final String PREF_WIDTH = "style_width";
    public static final String PREF_HEIGHT = "style_height";
    public static final String PREF_SIZE = "style_size";
    public static final String PREF_ROTATE = "style_rotate";
}
