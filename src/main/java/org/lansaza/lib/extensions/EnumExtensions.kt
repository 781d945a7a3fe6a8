package org.lansaza.lib.extensions

import android.annotation.SuppressLint
import android.content.Context
import org.lansaza.lib.annotation.Experimental
import org.lansaza.lib.utils.EnumLocalizer
import kotlin.reflect.KClass

/**
 * Retrieves possible enum values that should be exposed to the user
 */
fun Enum<*>.getVisibleEnumValues(showHiddenValues: Boolean = false): Array<out Enum<*>> {
    // A constant with its own body is a subclass with no constants of its own, so this falls back
    // to the superclass.
    return (this::class.java.enumConstants ?: this::class.java.superclass?.enumConstants as Array<Enum<*>>)
        .filter { showHiddenValues || it.getEnumAnnotation(Experimental::class) == null }
        .toTypedArray()
}

/**
 * Retrieves the possible enum's label, when it is a EnumLocalizer
 */
@SuppressLint("DefaultLocale")
fun Enum<*>.getEnumLabel(context : Context) : String {
    return if (this is EnumLocalizer) {
        this.label(context)
    } else {
        this.name.capitalize()
    }
}

/**
 * Convert a string to a Enum type, given its class.
 *
 * @return the enum value.
 */
internal fun String.toEnum(enumClass: Class<out Any?>): Enum<*> {
    var clazz = enumClass
    // Climbs from a constant's subclass up to the class that directly extends Enum.
    while (clazz.superclass != Enum::class.java) {
        clazz = enumClass.superclass as Class<out Any>
    }

    return clazz.enumConstants.firstOrNull { (it as Enum<*>).name == this } as Enum<*>?
        ?: throw IllegalArgumentException("No enum constant ${clazz.canonicalName}.$this")
}

/**
 * If the passed enum type name is a valid enum name it returns that enum
 * value, otherwise it returns the first enum in the enum class possible values
 *
 * @param enumClass enum class type.
 * @param <T>       enum class.
 * @return valid enum value.
 */
internal fun <T : Enum<T>> String?.findEnumIgnoreCase(enumClass: KClass<T>) : T {
    // Null, empty or unmatched names all resolve to the first constant; matching compares
    // toString() and ignores case.
    val es = enumClass.java.enumConstants!!
    return if (this.isNullOrEmpty()) es[0]
    else es.firstOrNull { it.toString().equals(this, ignoreCase = true) } ?: es[0]
}

/**
 * Retrieves an annotation for this enum by its declaring class and field name.
 *
 * @param annotationClass annotation to retrieve.
 * @param <T> annotation type
 * @return annotation object or null if not present.
 */
fun <T: Annotation> Enum<*>.getEnumAnnotation(annotationClass: KClass<T>) : T? {
    // Reads the annotation from the constant's static field, looked up by name on the declaring
    // class.
    return this.declaringJavaClass.getField(name).getAnnotation(annotationClass.java)
}

/**
 * Equivalent to [enumValueOf], but returns null instead of throwing an exception if this string doesn't match any of the enum constants.
 *
 * @param <T> the enum type
 * @return the enum constant with the specified name
 */
public inline fun <reified T : Enum<T>> String?.valueOfOrNull(): T? {
    // Null input returns null without calling enumValueOf.
    this ?: return null
    return try {
        enumValueOf<T>(this)
    } catch (e : IllegalArgumentException) {
        null
    }
}
