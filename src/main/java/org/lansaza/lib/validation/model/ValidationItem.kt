package org.lansaza.lib.validation.model

import org.lansaza.lib.preset.validation.ValidationRequirement

/** One row of the requirement screen: the requirement, its state and whether it is expanded. */
data class ValidationItem(
    val requirement: ValidationRequirement,
    val state: ValidationActionState,
    val expanded: Boolean = false,
) {
    val id: String get() = requirement.id
}
