/*
 * Source-retained int constants for layouts: secure is 0 and insecure is 1.
 */
package org.lansaza.lockscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LayoutType {
    int LAYOUT_SECURE = 0;
    int LAYOUT_INSECURE = 1;
}
