/*
 * Annotation kept at runtime that holds one or more KEnvType values.
 */
package org.lansaza.lib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.lansaza.lib.KEnvType;

@Retention(RetentionPolicy.RUNTIME)
public @interface Env {
    KEnvType[] value();
}
