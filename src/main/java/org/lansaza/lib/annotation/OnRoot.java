/*
 * Annotation kept at runtime that holds one required boolean value.
 */
package org.lansaza.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnRoot {
    boolean value();
}
