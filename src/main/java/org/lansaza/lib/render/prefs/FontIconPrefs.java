/*
 * Names the fragment and the stored keys for icon settings, all with the "icon_" prefix, as string
 * constants only.
 */
package org.lansaza.lib.render.prefs;

public class FontIconPrefs {
    public static final String FRAGMENT = "FontIconPrefFragment";

    public static final String PREF_SET = "icon_set";
    public static final String PREF_ICON = "icon_icon";
    public static final String PREF_SIZE = "icon_size";
    public static final String PREF_ROTATE_MODE = "icon_rotate_mode";
    public static final String PREF_ROTATE_RADIUS = "icon_rotate_radius";
    public static final String PREF_ROTATE_OFFSET = "icon_rotate_offset";
}
