package org.lansaza.lib.preset.validation

import android.content.Context
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

/**
 * The requirements of a preset, a module, a formula or a touch action. A set is immutable: every
 * "add" and "with" returns a new set. Requirements of the same kind are merged, their reasons
 * joined.
 */
@Serializable(with = ValidationRequirementSet.JsonSerializer::class)
class ValidationRequirementSet @JvmOverloads constructor(
    requirements: Collection<ValidationRequirement> = emptySet(),
) : java.io.Serializable {

    val requirements: Set<ValidationRequirement> = merge(emptyMap(), requirements).values.toSet()

    fun hasRequirements(): Boolean = requirements.isNotEmpty()

    /** The JSON form the validation screen reads. */
    fun toJson(): String = Json.encodeToString(JsonSerializer, this)

    /** The requirements that the device does not meet yet. */
    fun pending(context: Context): ValidationRequirementSet =
        ValidationRequirementSet(requirements.filterNot { it.isSatisfied(context) })

    /** The reasons of these requirements, as the user reads them, comma separated. */
    fun describe(context: Context): String =
        requirements.flatMap { it.reasons }.map { it.describe(context) }.distinct().joinToString(", ")

    fun isEmpty(): Boolean = requirements.isEmpty()

    /** True when any requirement is a permission or service the preset can't work without. */
    fun isRequired(): Boolean = requirements.any { it !is HardwareRequirement }

    fun withRequirements(items: Collection<ValidationRequirement>): ValidationRequirementSet =
        ValidationRequirementSet(requirements + items)

    fun add(other: ValidationRequirementSet?): ValidationRequirementSet =
        if (other == null || other.isEmpty()) this else withRequirements(other.requirements)

    fun addMusicRequirement(reason: RequirementReason) = withRequirements(listOf(ValidationRequirement.music().withReason(reason)))

    fun addNotificationRequirement(reason: RequirementReason) = withRequirements(listOf(ValidationRequirement.notifications().withReason(reason)))

    fun addCallRequirement(reason: RequirementReason) = withRequirements(listOf(ValidationRequirement.call().withReason(reason)))

    fun addLinkRequirement(link: ValidationRequirementSet) = add(link)

    /** Fitness data (steps, calories, heart rate, sleep ...) read through the fitness client. */
    fun addFitnessRequirement(reason: RequirementReason) = withRequirements(listOf(ValidationRequirement.fitness().withReason(reason)))

    /** Tags every requirement with the given reason. */
    fun withReason(reason: RequirementReason) = ValidationRequirementSet(requirements.map { it.withReason(reason) })

    fun withoutRestrictions() = ValidationRequirementSet(requirements.filterNot { it.restricted })

    fun withoutWidgets() = ValidationRequirementSet(requirements.filterNot { it.widgetOnly })

    /** A lock screen also needs to draw over other apps. */
    fun forLockScreen() = withRequirements(listOf(ValidationRequirement.lockScreen()))

    override fun equals(other: Any?): Boolean = other is ValidationRequirementSet && other.requirements == requirements

    override fun hashCode(): Int = requirements.hashCode()

    override fun toString(): String = "ValidationRequirementSet$requirements"

    /** A set is written as the list of its requirements. */
    object JsonSerializer : KSerializer<ValidationRequirementSet> {
        private val list = ListSerializer(ValidationRequirement.serializer())
        @OptIn(kotlinx.serialization.ExperimentalSerializationApi::class)
        override val descriptor: SerialDescriptor = SerialDescriptor("ValidationRequirementSet", list.descriptor)
        override fun serialize(encoder: Encoder, value: ValidationRequirementSet) =
            encoder.encodeSerializableValue(list, value.requirements.toList())
        override fun deserialize(decoder: Decoder) = ValidationRequirementSet(decoder.decodeSerializableValue(list))
    }

    companion object {
        @JvmField
        val EMPTY = ValidationRequirementSet()

        @JvmStatic
        fun builder() = EMPTY

        private fun merge(
            base: Map<String, ValidationRequirement>,
            items: Collection<ValidationRequirement>,
        ): Map<String, ValidationRequirement> {
            val out = LinkedHashMap(base)
            for (item in items) {
                val prev = out[item.key]
                out[item.key] = if (prev == null) item else item.reasons.fold(prev) { acc, r -> acc.withReason(r) }
            }
            return out
        }
    }
}
