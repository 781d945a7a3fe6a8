/*
 * Holds the Flow Editor screen state in a single StateFlow and changes it only through copy-based
 * updates, so every edit produces a new EditorUiState for the UI to collect. Screen events enter
 * through onEvent and are passed to methods that add, move, remove or reconfigure actions, each
 * rebuilding the RenderFlow through its Builder. The flowState field holds whichever panel is
 * open: a task being edited, a list of parameter choices, or the status of a test run, and several
 * edits clear it before setting a new one. Test runs and parameter evaluation build a FlowJob from
 * layerModule, so the host must set that module first. Saving posts a copy of the flow to
 * flowLiveData for observers outside the screen.
 */
package org.lansaza.lib.floweditor.ui

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import editorstate.FlowMessages
import editorstate.FlowState
import editorstate.FlowStatusMap
import flowparams.FlowParamBinding
import flowparams.FlowParamEntry
import flowparams.bindingFor
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.ErrorMessageHandler
import org.lansaza.config.BillingConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.DebugConfig
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.TAG
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.FlowJob
import org.lansaza.lib.render.flows.FlowParam
import org.lansaza.lib.render.flows.FlowRunner
import org.lansaza.lib.render.flows.FlowTask
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTask
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import res.R
import java.util.Locale
import java.util.concurrent.Semaphore

/**
 * Also acts as the ErrorMessageHandler, so queued messages are removed by id through
 * removeErrorMessage.
 */
class FlowEditorViewModel(application: Application) : AndroidViewModel(application),
    ErrorMessageHandler {

    /**
     * Internal UI state for the Flow Editor.
     */

    private val uiState = MutableStateFlow(EditorUiState(isDev = BuildEnv.isDev()))
    /**
     * Read-only view for the UI; uiState stays private so every change goes through the methods
     * below, and each update replaces the state atomically.
     */
    val uiStateFlow = uiState.asStateFlow()

    /**
     * Must be set before testFlow or createFlowRunner can build a FlowJob; while it is null, a
     * test only logs a warning and parameter resolution gets a null runner.
     */
    var layerModule: FlowsLayerModule? = null

    /**
     * Receives the flow snapshot on save; publishFlow posts to it from a background dispatcher, so
     * observers get the value later on the main thread.
     */
    val flowLiveData = MutableLiveData<RenderFlow>()

    /**
     * The evaluation started by the latest updateParamValue call; it is cancelled when a newer
     * edit arrives, so only the result for the most recent text is written back.
     */
    private var flowJob: Job? = null

    /**
     * One permit: testFlow takes it with tryAcquire, so a second test requested during a run is
     * refused rather than queued.
     */
    private val playLock = Semaphore(1)

    /**
     * Replaces the whole flow and closes any open panel, because a task or status tied to the old
     * flow would no longer match it.
     */
    fun setFlow(flow: RenderFlow) {
        uiState.update { state ->
            state.copy(
                flow = flow,
                flowState = null,
            )
        }
    }

    /**
     * Names of global variables; addAction refuses an A_GLOBAL action while this list is empty.
     */
    fun setGlobalVars(names: List<GlobalVar>) {
        uiState.update { state ->
            state.copy(globalVars = names)
        }
    }

    /**
     * Open the task of the action with [actionId] for editing.
     */
    fun editAction(actionId: String? = null) {
        // When findAction yields null for the id, the state is left untouched.
        val action = uiStateFlow.value.flow.findAction(actionId) ?: return
        uiState.update { state ->
            state.copy(
                flowState = FlowState(
                    task = FlowTask.create(action, createFlowRunner()),
                ),
            )
        }
    }

    fun setParamValues(entries: Map<String, FlowParam>? = null) {
        // Force clearing of flow state and then trigger update
        uiState.update { state ->
            state.copy(
                flowState = null,
            )
        }
        // StateFlow ignores an assignment equal to its current value, so passing through null
        // makes this second update a real change even when the same params were already shown.
        uiState.update { state ->
            state.copy(
                flowState = FlowState(params = entries),
            )
        }
    }

    /**
     * Runs on Main and returns the Job so callers can wait on it; each rejection below appends a
     * message and leaves the flow unchanged, though the open panel has already been closed.
     */
    fun addAction(actionId: String? = null): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            // Clear the flow state
            uiState.update { state ->
                state.copy(
                    flowState = null,
                )
            }
            // Create the new action
            val action =
                RenderFlowTask.create(actionId)
                    ?: run {
                        // RenderFlowTask.create produced nothing for the id, so an actionNotFound
                        // message is queued and nothing is added.
                        uiState.update {
                            it.copy(messages = it.messages + FlowMessages.actionNotFound())
                        }
                        return@launch
                    }
            // An action whose spec disallows multiples may appear only once; types are compared by
            // their string form, so adding a second such action of a type already in the flow is
            // rejected with actionAlreadyAdded.
            if (!action.spec.isMultiple &&
                uiStateFlow.value.flow.actions.any { it.type.toString() == action.type.toString() }
                ) {
                    uiState.update {
                        it.copy(messages = it.messages + FlowMessages.actionAlreadyAdded())
                    }
                    return@launch
            }
            // Global-variable actions need at least one global to choose from.
            if (action.type == RenderFlowActionType.A_GLOBAL) {
                if (uiStateFlow.value.globalVars.isEmpty()) {
                    uiState.update {
                        it.copy(messages = it.messages + FlowMessages.globalVarsRequired())
                    }
                    return@launch
                }
            }
            // Add action to flow
            uiState.update { state ->
                state.copy(
                    flow = RenderFlow.Builder(state.flow).addAction(action).build(),
                    flowState = if (action.spec.params.isNotEmpty()) {
                        // Actions with parameters open their task editor straight away; actions
                        // without parameters are added with no panel open.
                        FlowState(
                            task = FlowTask.create(action, createFlowRunner()),
                        )
                    } else {
                        null
                    }
                )
            }
        }
    }

    /**
     * Remove [FlowAction] by its [taskId]
     */
    fun removeAction(taskId: String) {
        // Removal also closes the open panel, which might refer to the removed action.
        uiState.update { state ->
            state.copy(flow =
                RenderFlow
                    .Builder(state.flow)
                    .removeAction(taskId)
                    .build(),
                flowState = null,
            )
        }
    }

    /**
     * Clear the current flow state
     */
    fun resetMessages() {
        // Only flowState is cleared; queued messages stay and are removed through
        // removeErrorMessage.
        uiState.update { state ->
            state.copy(flowState = null)
        }
    }

    /**
     * Move [fromId] -> [toId]
     */
    fun moveAction(fromId: String, toId: String) {
        KLog.i(TAG, "Move action $fromId to $toId")
        // Unlike removal, this keeps flowState as it is, so an open panel stays on screen.
        uiState.update { state ->
            state.copy(
                flow = RenderFlow
                    .Builder(state.flow)
                    .moveAction(fromId, toId)
                    .build()
            )
        }
    }

    /**
     * Dismiss the current flow state or dialog and return true if consumed.
     */
    fun dismissMessage(): Boolean {
        // The order decides what back closes: an open panel first, then a dialog; onEvent leaves
        // the editor only when neither exists and this returns false.
        uiState.value.flowState?.let {
            resetMessages()
            return true
        }
        uiState.value.dialog?.let {
            uiState.update { state -> state.copy(dialog = null) }
            return true
        }
        return false
    }

    /**
     *  Update the state with a new dialog.
     */
    fun setPendingDialog(dialog: DialogState?) {
        // Null clears the dialog; FlowValue events do this before applying the picked value.
        uiState.update { state -> state.copy(dialog = dialog) }
    }

    /**
     * Run the current flow once as a test.
     */
    fun testFlow(): Job {
        // Runs on Main; the permit is taken with tryAcquire and given back after the final status
        // update, so taps during a run only log that the flow is already running.
        return viewModelScope.launch(Dispatchers.Main) {
            if (playLock.tryAcquire()) {
                // The flow is read once, so edits made during the run do not change what this test
                // executes.
                val flow = uiState.value.flow
                val startTime = System.currentTimeMillis()
                KLog.i(TAG, "Trying to play flow ${flow.title} (${flow.id}")
                // Opens an empty status panel so the UI can show that a run is in progress.
                uiState.update { state ->
                    state.copy(
                        flowState = FlowState(status = null)
                    )
                }
                // A new FlowJob is built for each run, with the module as both parent and context,
                // work not forced onto the render thread, and main-thread scheduling.
                layerModule?.let { moduleContext ->
                    val scheduler = AndroidSchedulers.mainThread()
                    // Logging reads as (non-release and unlicensed) or the logging setting being
                    // on, because && binds tighter than ||.
                    val job = FlowJob(
                        parent = moduleContext,
                        context = moduleContext,
                        flow = flow,
                        delegate = FlowRunner.create(TAG),
                        executeInRenderThread = false,
                        scheduler = scheduler,
                        isDebug = !BuildEnv.isRelease() && !BillingConfig.getInstance(getApplication()).isLicensed || DebugConfig.getInstance(
                            getApplication()
                        ).isFlowLoggingEnabled
                    )
                    // Only the last action is passed to clearActionResult; execute runs inside
                    // runCatching, so a thrown error becomes a logged warning and toast instead of
                    // ending the coroutine.
                    flow.actions.lastOrNull()?.let { action ->
                        clearActionResult(action, runCatching { job.execute(emptyMap()) })
                    }
                } ?: KLog.w(TAG, "Cannot test flow without a layer module")
                // Stores whole seconds since startTime on the kept status map; for example a run
                // of 2,750 ms gives 2750 / 1000 = 2, because integer division drops the remainder.
                uiState.update { state ->
                    val statusMap = uiStateFlow.value.flowState?.status ?: FlowStatusMap()
                    val elapsed = ((System.currentTimeMillis() - startTime) / 1000L).toInt()
                    state.copy(flowState = FlowState(status = statusMap.copy(elapsed = elapsed)))
                }
                playLock.release()
            } else {
                KLog.w(TAG, "Flow already running")
            }
        }
    }
    /**
     * Publish a copy of the current flow to [flowLiveData].
     */
    fun publishFlow(): Job {
        // The outer Main coroutine only launches a child on Default, and the returned Job
        // completes once that child has posted the copy.
        return viewModelScope.launch(Dispatchers.Main) {
            launch(Dispatchers.Default) {
                // Send flow to live data (posted: this runs off the main thread)
                flowLiveData.postValue(uiState.value.flow.copy())
            }
        }
    }

    /**
     * Apply the entries of [taskData] to its action in the flow.
     */
    fun applyTask(taskData: FlowTask): Job {
        return viewModelScope.launch(Dispatchers.Main) {
            // Builds the param map by binding id from each entry resolved with a null runner;
            // entries whose value resolves to null are left out of the map.
            val params = HashMap<String, String>()
            taskData.entries.forEach { entry ->
                val value = entry.binding.resolve(entry.stringValue, null).value
                value?.let {
                    params[entry.binding.id] = value
                }
            }
            // The flow is captured here and later used in place of state.flow when the replacement
            // is built.
            val flow = uiState.value.flow
            val newAction = taskData.action.let {
                // Only actions and triggers can be rebuilt with params; any other kind yields
                // null, the update is skipped and the editor panel stays open.
                when(it) {
                    is RenderFlowAction -> RenderFlowAction.Builder(it).withParams(params).build()
                    is RenderFlowTrigger -> RenderFlowTrigger.Builder(it).withParams(params).build()
                    else -> null
                }
            }
            if (newAction != null) {
                // Replace the task's action in the flow
                uiState.update { state ->
                    state.copy(
                        flow = RenderFlow
                            .Builder(flow)
                            .replaceAction(newAction)
                            .build(),
                        flowState = null,
                    )
                }
            }
        }
    }

    /**
     * Update the value of [paramId] in the current task with [stringValue] text.
     */
    fun updateParamValue(paramId: String, stringValue: String) {
        // Returns early when no task is open, the task has no action, or the spec has no binding
        // for paramId.
        val task = uiStateFlow.value.flowState?.task ?: return
        val action = task.action ?: return
        val binding = action.spec.bindingFor(paramId) ?: return
        // Cancels the previous evaluation so its stale result cannot overwrite the state for this
        // newer text.
        flowJob?.cancel()

        // First set the string value
        uiStateFlow.value.flowState?.task?.let {
            // The raw text is stored at once, before evaluation, so the field shows what was
            // typed; only the entry with the matching binding id changes.
            val newTask = it
                    .copy(
                        entries = it.entries.toMutableList().map { entry ->
                            if (entry.binding.id == binding.id) {
                                entry.copy(stringValue = stringValue)
                            } else {
                                entry
                            }
                        }
                    )
            uiState.update { state ->
               state.copy(flowState = state.flowState?.copy(task = newTask))
            }
        }

        flowJob = viewModelScope.launch(Dispatchers.Main) {
            // A fresh runner over the current flow, or null when layerModule is unset.
            val evalParams = createFlowRunner()
            val resolvedValue = binding.resolve(stringValue, evalParams)
            val value = resolvedValue.value
            // format turns the resolved value back into display text; it stays null when nothing
            // resolved.
            val saneStringValue = value?.let { binding.format(it, evalParams) }

            // Keeps the typed text next to the formatted text, the error label and the editable
            // flag from resolution.
            val newEntry = FlowParamEntry(
                binding = binding,
                stringValue = stringValue,
                text = saneStringValue,
                error = resolvedValue.errorLabel,
                editable = resolvedValue.editable,
            )

            // Apply value
            runCatching {
                // A failure here is logged and shown as a long toast; the entry below is still
                // written either way.
                binding.applyValue(resolvedValue.value, evalParams)
            }.onFailure { e ->
                KLog.warnWithError(TAG, "Value changed failed", e)
                e.localizedMessage?.let {
                    getApplication<Application>().showToast(it, duration = Toast.LENGTH_LONG)
                }
            }

            // Update the entry with the resolved values
            uiState.update { state ->
                val task = state.flowState?.task?.withEntry(newEntry)
                // Written against the state current at this point, so if the panel was closed
                // meanwhile, flowState stays null and the entry is dropped.
                state.copy(flowState = state.flowState?.copy(task = task))
            }
        }

    }

    /**
     * Removes every queued message with this id; an unknown id changes nothing.
     */
    override fun removeErrorMessage(messageId: Long) {
        uiState.update { state ->
            state.copy(messages = state.messages.filterNot { it.id == messageId })
        }
    }

    /**
     * Handle a [FlowEditorEvent] of the screen; [onBack] leaves the editor when back has nothing
     * left to close.
     */
    fun onEvent(event: FlowEditorEvent, onBack: () -> Unit) {
        when (event) {
            FlowEditorEvent.BackPressed -> if (!dismissMessage()) onBack()
            FlowEditorEvent.Save -> publishFlow()
            FlowEditorEvent.Test -> testFlow()
            // Closing the play state reuses resetMessages, which closes whichever panel is open,
            // including an edited task.
            FlowEditorEvent.ClosePlayState -> resetMessages()
            is FlowEditorEvent.FlowChanged -> uiState.update { state -> state.copy(flow = event.flow) }
            // The sheet lists the kinds of trigger; the one picked comes back as TaskType.
            is FlowEditorEvent.AddTrigger -> setParamValues(
                RenderFlowTriggerType.entries.associate { it.name to FlowParam(it.renderFlowTriggerDef.titleRes, it.renderFlowTriggerDef.iconRes) }
            )
            is FlowEditorEvent.AddAction -> addAction(event.type.name)
            is FlowEditorEvent.MoveAction -> moveAction(event.from, event.to)
            is FlowEditorEvent.TaskSelected -> editAction(event.action.id)
            is FlowEditorEvent.TaskType -> addAction(event.type)
            is FlowEditorEvent.TaskParamChangeEvent -> updateParamValue(event.param.binding.id, event.value)
            // Done applies the open task; with no task open the event does nothing.
            FlowEditorEvent.TaskEditDoneEvent -> uiStateFlow.value.flowState?.task?.let { applyTask(it) }
            is FlowEditorEvent.TaskDeleteEvent -> event.task.action?.let { removeAction(it.id) }
            is FlowEditorEvent.ShowDialog -> setPendingDialog(event.dialog)
            // A value picked in a dialog (a global's name) is set on the open task's parameter.
            is FlowEditorEvent.FlowValue -> {
                setPendingDialog(null)
                // The event's flowId is used as the parameter id of the open task.
                updateParamValue(event.flowId, event.value)
            }
        }
    }

    /**
     * Copies the text as plain clip data; the confirmation toast is shown even when no
     * ClipboardManager is available.
     */
    fun copyToClipboard(data: String) {
        val context = getApplication<Application>()
        val clipboardManager = context.getSystemService(ClipboardManager::class.java)
        clipboardManager?.let {
            val clip = ClipData.newPlainText("Copied Text", data)
            it.setPrimaryClip(clip)
        }
        Toast.makeText(
            context,
            R.string.action_copied,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * Returns null when layerModule is unset; otherwise a runner over the flow as it is at call
     * time, scheduled on the Android main thread.
     */
    private fun createFlowRunner() : FlowJob? {
        val module = layerModule ?: return null
        val flow = uiStateFlow.value.flow
        val scheduler = AndroidSchedulers.mainThread()
        return FlowJob(module, module, flow, FlowRunner.create(TAG), false, scheduler, false)
    }

    /**
     * Writes the status under the action id with the fixed step value 4, as text in title case;
     * for example a status whose string is RUNNING becomes running, then Running. It replaces
     * flowState, so an open task panel closes.
     */
    private fun updateActionStatus(flowId: String, action: RenderFlowTask, status: Any) {
        uiState.update { state ->
            val statusMap = (state.flowState?.status ?: FlowStatusMap())
                .withStatus(
                    action.id,
                    4,
                    status.toString().lowercase().replaceFirstChar {
                        // Only a leading lowercase character is titlecased, using the default
                        // locale; any other first character is kept as is.
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }
                )
            state.copy(flowState = FlowState(status = statusMap))
        }
    }

    private fun updateActionProgress(flowId: String, action: RenderFlowTask, step: Int, status: String) {
        // Steps below 4 are ignored, so step 3 leaves the state unchanged while step 4 or above is
        // stored.
        if (step >= 4) {
            uiState.update { state ->
                val statusMap = (state.flowState?.status ?: FlowStatusMap())
                    .withStatus(action.id, step, status)
                state.copy(flowState = FlowState(status = statusMap))
            }
        }
    }

    /**
     * Reports a failure as a warning log and a long toast, then removes the action's entry from
     * the status map.
     */
    private fun clearActionResult(action: RenderFlowTask, result: Result<*>) {
        result.onFailure { e ->
            KLog.warnWithError(TAG, "Flow test failed", e)
            e.localizedMessage?.let {
                getApplication<Application>().showToast(it, duration = Toast.LENGTH_LONG)
            }
        }
        // The map is read from uiStateFlow outside the update, then written whole as a new
        // FlowState that holds only the status.
        val statusMap = (uiStateFlow.value.flowState?.status ?: FlowStatusMap())
            .remove(action.id)
        uiState.update { state ->
            state.copy(flowState = FlowState(status = statusMap))
        }
    }

}
