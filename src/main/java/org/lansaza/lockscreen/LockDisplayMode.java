/*
 * Source-only annotation carrying the two display-mode values, 0 and 1.
 */
package org.lansaza.lockscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LockDisplayMode {
    int MODE_DEFAULT = 0;
    int MODE_ALTERNATE = 1;
}
