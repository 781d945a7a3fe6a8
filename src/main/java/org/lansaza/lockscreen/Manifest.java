/*
 * Holds the two custom permission name strings, both scoped under the application package.
 */
package org.lansaza.lockscreen;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DATA = "org.lansaza.lockscreen.permission.ACCESS_DATA";
        public static final String C2D_MESSAGE = "org.lansaza.lockscreen.permission.C2D_MESSAGE";
    }
}
