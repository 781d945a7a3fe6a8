package org.lansaza.lib.preset.validation

/**
 * The requirements of a preset, a module, a formula or a touch action. A set is immutable: every
 * "add" and "with" returns a new set. Requirements of the same kind are merged, their reasons
 * joined.
 */
class ValidationRequirementSet @JvmOverloads constructor(
    requirements: Collection<ValidationRequirement> = emptySet(),
) : java.io.Serializable {

    val requirements: Set<ValidationRequirement> = merge(emptyMap(), requirements).values.toSet()

    fun hasRequirements(): Boolean = requirements.isNotEmpty()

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
