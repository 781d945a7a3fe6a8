/*
 * Holds an immutable snapshot of the validation screen.
 */
package org.lansaza.lib.validation.ui

import org.lansaza.lib.validation.model.ValidationActionState
import org.lansaza.lib.validation.model.ValidationItem

data class ValidationUiState(
    val requirements: List<ValidationItem> = emptyList(),
    val isProcessing: Boolean = false,
    val error: String? = null,
    val isInitialized: Boolean = false,
    val ignoredReset: Boolean = false,
    val deniedPermissions: Set<String> = emptySet()
) {
    /**
     * Derived on each read, so it stays in step with copies that swap the list, and it is true for
     * an empty list.
     */
    val isAllResolved: Boolean get() = countPending() == 0

    fun countPending(): Int {
        // Only PENDING items count.
        return requirements.count { it.state == ValidationActionState.PENDING }
    }
}
