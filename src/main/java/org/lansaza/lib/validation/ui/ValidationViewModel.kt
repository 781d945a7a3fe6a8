/*
 * Drives a validation screen over a JSON list of requirements and sends its outcome to the UI as
 * events. loadRequirements decodes the list, then rebuilds the items on each emission of the
 * repository's settings flow, giving each one a FIXED, IGNORED or PENDING state. User actions
 * arrive through onAction and checkRequirement, which change item states and save ignore choices
 * in the repository. Every state change passes through updateItemsState, which emits a
 * ValidationResult once no item is PENDING or IGNORED. All screen data lives in one
 * MutableStateFlow, which each method replaces with a copy.
 */
package org.lansaza.lib.validation.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.preset.validation.ValidationPriority
import org.lansaza.lib.preset.validation.ValidationRequirement
import org.lansaza.lib.preset.validation.ValidationRequirementSet
import org.lansaza.lib.preset.validation.ValidationResult
import org.lansaza.lib.validation.data.ValidationRepository
import org.lansaza.lib.validation.model.ValidationActionState
import org.lansaza.lib.validation.model.ValidationItem

@HiltViewModel
class ValidationViewModel @Inject constructor(
    application: Application,
    private val validationSettings: ValidationRepository
) : AndroidViewModel(application) {

    private val mutableState = MutableStateFlow(ValidationUiState())
    val uiState: StateFlow<ValidationUiState> = mutableState.asStateFlow()

    /**
     * Has no replay or buffer, so emitEvent waits for a collector before emitting.
     */
    private val mutableEvents = MutableSharedFlow<ValidationUiAction>()
    val eventFlow: kotlinx.coroutines.flow.SharedFlow<ValidationUiAction> = mutableEvents.asSharedFlow()
    /**
     * Keys in the JSON that the serializer does not declare are skipped rather than failing the
     * decode.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Reads deniedPermissions from the current state, which is copied from the latest repository
     * settings.
     */
    val ignoredIds: Set<String>
        get() = mutableState.value.deniedPermissions

    /**
     * Sets isProcessing first. On a reset it clears the stored ignored ids before decoding. Any
     * decode failure lands in the catch block as an error state.
     */
    fun loadRequirements(validationRequirementsJson: String, reset: Boolean) {
        viewModelScope.launch {
            try {
                mutableState.value = mutableState.value.copy(isProcessing = true)

                if (reset) {
                    // Runs before the settings flow is collected, so the reset comes ahead of the
                    // first time the items are built.
                    validationSettings.resetIgnored()
                    mutableState.value = mutableState.value.copy(ignoredReset = true)
                }

                val requirementSet = json.decodeFromString(
                    ValidationRequirementSet.serializer(),
                    validationRequirementsJson
                )

                // launchIn starts a separate coroutine that keeps collecting after this one
                // returns. An exception inside that collection is not caught by the surrounding
                // try. Each emission rebuilds every item from requirementSet, so earlier state
                // changes such as expanded are replaced.
                validationSettings.observeSettings()
                    .onEach { httpSettings ->
                        val requirements = requirementSet.requirements
                            .filterNot { it.isOptional && it.isSatisfied(getApplication()) }
                            .map { requirement ->
                                ValidationItem(
                                    requirement,
                                    when {
                                        // The order of the branches matters: a satisfied
                                        // requirement is FIXED even if its id is stored as
                                        // ignored. Optional satisfied requirements never reach
                                        // this point because the filter above drops them.
                                        requirement.isSatisfied(getApplication()) ->
                                            ValidationActionState.FIXED

                                        httpSettings.ignoredIds.contains(requirement.id) ->
                                            ValidationActionState.IGNORED

                                        // Low priority requirements start out ignored
                                        requirement.priority == ValidationPriority.LOW ->
                                            ValidationActionState.IGNORED

                                        else -> ValidationActionState.PENDING
                                    },
                                )
                            }
                        // May emit the result at once if the rebuilt list has nothing PENDING or
                        // IGNORED.
                        updateItemsState(requirements)
                        mutableState.value = mutableState.value.copy(deniedPermissions = httpSettings.deniedPermissions)

                    }
                    .launchIn(viewModelScope)

            } catch (e: Exception) {
                KLog.e(
                    this.logTag,
                    "Failed to initialize validation",
                    e
                )
                // Leaves isInitialized false, so the error state can be told apart from a loaded
                // list.
                mutableState.value = mutableState.value.copy(
                    isProcessing = false,
                    error = "Failed to load validation requirements: ${e.message}",
                    isInitialized = false
                )
            }
        }
    }

    /**
     * Maps screen actions to state changes or to outgoing UI events.
     */
    fun onAction(event: ValidationState) {
        when (event) {
            is ValidationState.SetItemState -> setItemState(event.id, event.state)
            is ValidationState.OpenRequirement -> {
                // first throws NoSuchElementException if no item has this id.
                val item = mutableState.value.requirements.first { it.id == event.id }
                emitEvent(ValidationUiAction.OnFixRequirement(item.requirement))
            }

            is ValidationState.IgnoreRequirement -> ignoreRequirement(event.id)
            is ValidationState.ToggleExpanded -> toggleExpanded(event.id)
            // Emits the result even while items are still PENDING; those items then appear in
            // neither set.
            ValidationState.Confirm -> emitResult()
            ValidationState.Cancel -> emitEvent(ValidationUiAction.OnCancel)
        }
    }

    /**
     * Runs on Dispatchers.IO and passes each permission in grantResults to the repository one by
     * one.
     */
    fun onPermissionsResult(grantResults: Map<String, Boolean>) {
        viewModelScope.launch(Dispatchers.IO) {
            grantResults.forEach { (permission, isGranted) ->
                if (isGranted) {
                    validationSettings.applyPermission(permission)
                } else {
                    validationSettings.applyPermission(permission)
                }
            }
        }
    }

    private fun updateItemsState(newItems: List<ValidationItem>) {
        // The list is shown only while some item is PENDING or IGNORED. When every item is FIXED,
        // or the list is empty (any() is false), requirements are set to the new items and the
        // result is emitted straight away.
        if (newItems.any { it.state == ValidationActionState.PENDING || it.state == ValidationActionState.IGNORED }) {
            mutableState.value = mutableState.value.copy(
                requirements = newItems,
                isProcessing = false,
                isInitialized = true
            )
        } else {
            mutableState.value = mutableState.value.copy(requirements = newItems)
            emitResult()
        }
    }

    private fun emitEvent(event: ValidationUiAction) {
        // With no replay or buffer, an event emitted while nothing collects eventFlow would be
        // dropped, so it waits for the first collector (a check that passes at once finishes
        // before the activity collects). Launching keeps the caller from suspending.
        viewModelScope.launch {
            mutableEvents.subscriptionCount.first { it > 0 }
            mutableEvents.emit(event)
        }
    }

    /**
     * The new list is applied synchronously, while the repository write runs in its own coroutine.
     * An id that matches no item leaves the list unchanged, but the write still happens.
     */
    private fun setItemState(id: String, state: ValidationActionState) {
        val newItems = mutableState.value.requirements.map { item ->
            if (item.id == id) {
                item.copy(state = state)
            } else {
                item
            }
        }
        viewModelScope.launch {
            when (state) {
                // Only IGNORED stores the id. PENDING and FIXED both remove it, so un-ignoring and
                // fixing clear the stored choice the same way.
                ValidationActionState.IGNORED -> validationSettings.markIgnored(id)
                ValidationActionState.PENDING,
                ValidationActionState.FIXED -> validationSettings.clearIgnored(id)
            }
        }
        // If this change resolved the last PENDING or IGNORED item, the result is emitted from
        // here.
        updateItemsState(newItems)
    }

    private fun ignoreRequirement(id: String) {
        setItemState(id, ValidationActionState.IGNORED)
    }

    private fun fixRequirement(id: String) {
        setItemState(id, ValidationActionState.FIXED)
    }

    /**
     * Writes state directly rather than through updateItemsState, so toggling never completes
     * validation.
     */
    private fun toggleExpanded(id: String) {
        val current = mutableState.value
        val newItems = current.requirements.map { item ->
            if (item.id == id) item.copy(expanded = !item.expanded) else item
        }
        mutableState.value = current.copy(requirements = newItems)
    }

    /**
     * Re-checks only the item with this requirement's id, and only if it is not FIXED yet. For
     * example, a PENDING item whose isSatisfied now returns true becomes FIXED. An unsatisfied one
     * keeps its current state.
     */
    fun checkRequirement(requirement: ValidationRequirement) {
        val newItems = mutableState.value.requirements.map { item ->
            if (item.requirement.id == requirement.id && item.state != ValidationActionState.FIXED) {
                when {
                    item.requirement.isSatisfied(getApplication()) ->
                        item.copy(state = ValidationActionState.FIXED)

                    else -> item
                }
            } else {
                item
            }
        }
        updateItemsState(newItems)
    }

    /**
     * Builds the result from the current items. FIXED items go into fixed, IGNORED items into
     * ignored, and PENDING items are left out. The result is always reported as success.
     */
    private fun emitResult() {
        val state = mutableState.value
        val fixedRequirements = state.requirements
            .filter { it.state == ValidationActionState.FIXED }
            .map { it.requirement }
        val fixed = ValidationRequirementSet(fixedRequirements)
        val ignoredRequirements = state.requirements
            .filter { it.state == ValidationActionState.IGNORED }
            .map { it.requirement }
        val ignored = ValidationRequirementSet(ignoredRequirements)
        val result = ValidationResult.success(
            fixed = fixed,
            ignored = ignored,
            message = "Validation completed successfully"
        )
        emitEvent(ValidationUiAction.OnValidationComplete(result))
    }
}
