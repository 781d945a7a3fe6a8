/*
 * Marker annotation with no elements, kept at runtime for reflection.
 */
package org.lansaza.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Experimental {
}
