/*
 * Names the fragment and the stored keys for a shape's type, size, corners, angle and rotation,
 * all with the "shape_" prefix, as string constants only.
 */
package org.lansaza.lib.render.prefs;

public class ShapePrefs {
    public static final String FRAGMENT = "ShapePrefFragment";
    public static final String PREF_TYPE = "shape_type";
    public static final String PREF_WIDTH = "shape_width";
    public static final String PREF_HEIGHT = "shape_height";
    public static final String PREF_CORNERS = "shape_corners";
    public static final String PREF_ANGLE = "shape_angle";
    public static final String PREF_ROTATE_MODE = "shape_rotate_mode";
    public static final String PREF_ROTATE_RADIUS = "shape_rotate_radius";
    public static final String PREF_ROTATE_OFFSET = "shape_rotate_offset";
}
