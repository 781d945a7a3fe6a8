package org.lansaza.lib.validation.ui

import org.lansaza.lib.preset.validation.ValidationRequirement
import org.lansaza.lib.preset.validation.ValidationResult

/**
 * Represents actions triggered from the UI to interact with the system logic.
 */
sealed class ValidationUiAction {
    data class OnFixRequirement(val requirement: ValidationRequirement) : ValidationUiAction()
    data class OnValidationComplete(val result: ValidationResult) : ValidationUiAction()
    /**
     * A data object: a single shared instance, with equality and a readable toString.
     */
    data object OnCancel : ValidationUiAction()
}
