/*
 * Names the fragment and the stored keys for progress colors.
 */
package org.lansaza.lib.render.prefs;

public class ProgressColorPrefs {
    public static final String FRAGMENT = "ProgressColorPrefFragment";
    public static final String PREF_BG_COLOR = "color_bgcolor";
    public static final String PREF_FG_COLOR = "color_fgcolor";
    public static final String PREF_M_COLOR = "color_mcolor";
    /**
     * The stored values differ from the constant names: PREF_G_COLOR is "color_tcolor",
     * PREF_COLOR_FILTER is "color_mode" and PREF_COLOR_MODE is "color_color".
     */
    public static final String PREF_G_COLOR = "color_tcolor";
    public static final String PREF_COLOR_FILTER = "color_mode";
    public static final String PREF_COLOR_MODE = "color_color";
}
