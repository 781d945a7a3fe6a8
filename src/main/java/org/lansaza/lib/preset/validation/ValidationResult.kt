package org.lansaza.lib.preset.validation

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The answer of a requirement check (the validation screen): which requirements were fixed and
 * which the user chose to ignore. The editor keeps the last one (EditorPrefs) to decide whether to
 * ask again.
 */
@Serializable
class ValidationResult private constructor(
    val success: Boolean,
    val fixed: ValidationRequirementSet,
    val ignored: ValidationRequirementSet,
    val message: String?,
) : java.io.Serializable {

    fun isValid(): Boolean = success

    /**
     * True when this was a successful check and each requirement of [requirements] was fixed,
     * ignored or is met on the device now.
     */
    fun isSatisfied(context: Context, requirements: ValidationRequirementSet): Boolean {
        val handled = (fixed.requirements + ignored.requirements).map { it.key }.toSet()
        return success && requirements.requirements.all { it.key in handled || it.isSatisfied(context) }
    }

    /** The JSON form, as the validation screen returns it and EditorPrefs stores it. */
    fun toJson(): String = Json.encodeToString(serializer(), this)

    fun encode(): String = toJson()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun success(
            fixed: ValidationRequirementSet = ValidationRequirementSet.EMPTY,
            ignored: ValidationRequirementSet = ValidationRequirementSet.EMPTY,
            message: String? = null,
        ) = ValidationResult(true, fixed, ignored, message)

        @JvmStatic
        fun failure(message: String?) =
            ValidationResult(false, ValidationRequirementSet.EMPTY, ValidationRequirementSet.EMPTY, message)

        @JvmStatic
        fun fromJson(json: String): ValidationResult = Json.decodeFromString(serializer(), json)

        @JvmStatic
        fun decode(stored: String): ValidationResult = fromJson(stored)
    }
}
