/*
 * Source-only annotation with lock mode constants: 0 off, 1 on.
 */
package org.lansaza.lockscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LockMode {
    int MODE_OFF = 0;
    int MODE_ON = 1;
}
