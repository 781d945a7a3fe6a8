/*
 * Actions the requirement screen sends its view model, as a closed set of cases: four name a
 * requirement by id, one of them with a new state, and Confirm and Cancel carry no data.
 */
package org.lansaza.lib.validation.ui

import org.lansaza.lib.validation.model.ValidationActionState

/** What the requirement screen asks of its view model (ValidationViewModel.onAction). */
sealed class ValidationState {
    data class SetItemState(val id: String, val state: ValidationActionState) : ValidationState()
    data class OpenRequirement(val id: String) : ValidationState()
    data class IgnoreRequirement(val id: String) : ValidationState()
    data class ToggleExpanded(val id: String) : ValidationState()
    data object Confirm : ValidationState()
    data object Cancel : ValidationState()
}
