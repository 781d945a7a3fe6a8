package org.lansaza.lib.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an extension function as part of the API that the other modules of the app use.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface ExtensionApi {
}
