/*
 * Source-only annotation naming lock mode values: 0 is locked, 1 is unlocked.
 */
package org.lansaza.lockscreen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LockModeFlags {
    int VALUE_LOCKED = 0;
    int VALUE_UNLOCKED = 1;
}
