/*
 * Source-retained int constants for two dim modes, bright as 0 and dark as 1.
 */
package org.lansaza.lockscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DimMode {
    int DIM_MODE_BRIGHT = 0;
    int DIM_MODE_DARK = 1;
}
