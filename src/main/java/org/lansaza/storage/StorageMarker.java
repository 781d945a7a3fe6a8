/*
 * Member-less marker annotation, recorded in class files but not kept for runtime reflection, in
 * Java and Kotlin.
 */
package org.lansaza.storage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.CLASS)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
public @interface StorageMarker {
}
