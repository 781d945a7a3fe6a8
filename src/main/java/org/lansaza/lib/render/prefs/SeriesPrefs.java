/*
 * Names the fragment and the stored keys for a series element, including its formula and rotation
 * settings, as string constants only.
 */
package org.lansaza.lib.render.prefs;

public class SeriesPrefs {
    public static final String FRAGMENT = "SeriesPrefFragment";
    public static final String PREF_SERIES = "series_series";
    public static final String PREF_CURRENT = "series_current";
    public static final String PREF_COUNT = "series_count";
    public static final String PREF_FILTER = "series_filter";
    public static final String PREF_FORMULA = "series_formula";
    /**
     * The rotation keys follow the same "_rotate_mode", "_rotate_radius" and "_rotate_offset"
     * suffixes as the text, shape and progress keys.
     */
    public static final String PREF_ROTATE_MODE = "series_rotate_mode";
    public static final String PREF_ROTATE_RADIUS = "series_rotate_radius";
    public static final String PREF_ROTATE_OFFSET = "series_rotate_offset";



}
