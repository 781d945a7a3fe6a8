/*
 * Names the fragment and the stored keys for a progress element: its value, level, min and max,
 * mode, count and rotation, as string constants only.
 */
package org.lansaza.lib.render.prefs;

public class ProgressPrefs {
    public static final String FRAGMENT = "ProgressPrefFragment";
    public static final String PREF_PROGRESS = "progress_progress";
    public static final String PREF_LEVEL = "progress_level";
    /**
     * Min and max are separate keys, and this class does not relate them to each other.
     */
    public static final String PREF_MIN = "progress_min";
    public static final String PREF_MAX = "progress_max";
    public static final String PREF_MODE = "progress_mode";
    public static final String PREF_COUNT = "progress_count";
    public static final String PREF_ROTATE_MODE = "progress_rotate_mode";
    public static final String PREF_ROTATE_RADIUS = "progress_rotate_radius";
    public static final String PREF_ROTATE_OFFSET = "progress_rotate_offset";
}
