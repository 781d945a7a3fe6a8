/*
 * Marker annotation for types, fields, methods and constructors, kept at default class retention.
 */
package w6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
@t5.KeepApi
public @interface ExposedApi {
}
