/*
 * Names the fragment and the stored keys for text settings, as string constants only.
 */
package org.lansaza.lib.render.prefs;

public class TextPrefs {
    public static final String FRAGMENT = "TextPrefFragment";

    /**
     * Most values here equal those in CurvedTextPrefs, such as "text_expression", "text_size" and
     * the rotation keys. Only "text_align", "text_size_type" and "text_lines" appear in this class
     * alone.
     */
    public static final String PREF_TEXT = "text_expression";
    public static final String PREF_ALIGN = "text_align";
    public static final String PREF_FAMILY = "text_family";
    public static final String PREF_SIZE_TYPE = "text_size_type";
    public static final String PREF_SIZE = "text_size";
    public static final String PREF_LINES = "text_lines";
    public static final String PREF_WIDTH = "text_width";
    public static final String PREF_FILTER = "text_filter";
    public static final String PREF_ROTATE_MODE = "text_rotate_mode";
    public static final String PREF_ROTATE_RADIUS = "text_rotate_radius";
    public static final String PREF_ROTATE_OFFSET = "text_rotate_offset";
}
