/*
 * Renders the flow editor screen: a top bar with back and save buttons, a header, and a lazy list
 * of the flow's triggers and actions in which actions can be dragged to reorder. That screen sits
 * under a modal bottom sheet whose content follows the editor's flowState: it shows either the
 * parameter editor for one task, a task-type picker, or the run status of a test play. A dialog
 * for choosing a global is drawn on top. The composables only read EditorUiState and send user
 * input in the shown composables back as FlowEditorEvent values through one callback. FlowEditorUI
 * collects the view model's state flow and routes every event to viewModel.onEvent. The previews
 * build sample flows with the builders and pass a handler that does nothing.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Column
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.Switch
import flowparams.FlowParamEntry
import flowparams.FlowParamType
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.theme.widgets.ThemeDialogs
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.render.flows.triggers.defs.RenderFlowTriggerFormula
import org.lansaza.lib.theme.KustomTheme
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTargetDevice
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetGlobal
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState
import android.content.res.Configuration
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.TopAppBar
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import editorstate.FlowState
import editorstate.FlowStatusMap
import org.lansaza.lib.render.flows.FlowTask
import org.lansaza.lib.render.flows.RenderFlowTask
import androidx.compose.foundation.clickable
import androidx.compose.material.rememberScaffoldState
import org.lansaza.lib.theme.widgets.BoxedDropdownMenu
import org.lansaza.lib.theme.widgets.ListDivider
import org.lansaza.lib.theme.widgets.IconListItem
import org.lansaza.lib.theme.widgets.AppToolbarButton
import org.lansaza.lib.theme.widgets.transparentButtonColors
import org.lansaza.lib.theme.widgets.activeButtonColors
import resources.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import org.lansaza.lib.theme.widgets.BoxedBox
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.theme.widgets.AppButton
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import kotlinx.coroutines.launch
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.errorButtonColors

@ExperimentalMaterialApi
@Preview(name = "Cron Task Editor", uiMode = 32)
@Composable
fun PreviewCronTaskEditor() {
    // A cron trigger with no params goes through the shared preview wrapper, which puts it in a
    // one-trigger flow and marks it as the task being edited.
    PreviewRenderFlowTask(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_CRON).build())
}

@ExperimentalMaterialApi
@Preview(name = "Document Task Editor", uiMode = 32)
@Composable
fun PreviewDocumentTaskEditor() {
    PreviewRenderFlowTask(RenderFlowAction.Builder(RenderFlowActionType.A_DOCUMENT).build())
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewEmptyTaskEditor() {
    PreviewRenderFlowTask(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build())
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewFormulaTaskEditor() {
    // The backslashes stop Kotlin string templating, so the literal dollar signs reach the formula
    // param.
    PreviewRenderFlowTask(
        RenderFlowTrigger.Builder(RenderFlowTriggerType.T_FORMULA)
            .withParam("formula", "\$df(hh:mm)\$")
            .build()
    )
}

@Composable
private fun FlowEditorBody(
    scaffoldState: ScaffoldState,
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    // The snackbar host draws from scaffoldState, so the ErrorSnackBar in FlowEditorUI, given the
    // same state, shows its messages here.
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = { FlowEditorScaffoldContent(state, onEvent) },
        snackbarHost = { SnackbarHost(it) },
        content = { padding -> FlowEditorPadded(padding, state, onEvent) }
    )
}

@Composable
private fun FlowEditorScaffoldContent(
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    // Only the top bar takes the status-bar inset. The navigation-bar inset is applied in
    // FlowEditorPadded, so between them the content clears both system bars.
    FlowEditorUITopBar(Modifier.windowInsetsPadding(WindowInsets.statusBars), state, onEvent)
}

@Composable
private fun FlowEditorPadded(
    paddingValues: PaddingValues,
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit
) {
    // The navigation-bar inset is applied before the Scaffold's own padding, and the two add up
    // rather than replace each other.
    Column(
        modifier = Modifier
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(paddingValues)
    ) {
        FlowEditorUIHeader(
            state,
            Modifier.padding(
                horizontal = KustomTheme.dimens.horizontalPadding,
                vertical = KustomTheme.dimens.verticalPadding
            ),
            onEvent
        )
        FlowEditorUITaskList(state, onEvent)
    }
}

@Composable
private fun FlowEditorUITaskHeader(
    title: String,
    modifier: Modifier = Modifier,
    actions: (@Composable RowScope.() -> Unit)? = null
) {
    // The caller's modifier is kept, and fillMaxWidth is added after it so the spacer has room to
    // push the actions right.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = KustomTheme.colors.onSurface,
            style = KustomTheme.typography.subtitle
        )
        // Pushes the optional actions to the end of the row
        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        // The actions run with this Row as receiver, so they can use RowScope modifiers such as
        // weight.
        actions?.invoke(this)
    }
}

@Composable
private fun FlowEditorUITaskList(
    state: EditorUiState,
    onEvent: (FlowEditorEvent) -> Unit,
) {
    val lazyListState = rememberLazyListState()
    // The reorder state wraps the same LazyListState that the LazyColumn below uses. Sharing it is
    // what lets drag positions be mapped to the rendered items.
    val reorderableTaskList =
        rememberReorderableLazyListState(lazyListState) { from, to ->
            // Only moves between items keyed by String are reported
            val fromKey = from.key
            val toKey = to.key
            // Action rows are keyed by action.id. The header, divider and trigger rows are added
            // without a key, so a move involving them fails this check and is dropped.
            if (fromKey is String && toKey is String) {
                // The event carries keys, not indices, so the receiver has to find both actions by
                // id.
                onEvent(FlowEditorEvent.MoveAction(fromKey, toKey))
            }
        }
    LazyColumn(
        state = lazyListState,
        modifier = Modifier.padding(horizontal = KustomTheme.spacings.default),
    ) {
        // The target-device option is only listed when isDev is true.
        if (state.isDev) {
            item {
                // Option keys are the enum's toString. valueOf takes an enum name, so this round
                // trip relies on toString returning the name.
                FlowEditorOption(
                    label = stringResource(R.string.flow_target_device),
                    selectedValue = state.flow.targetDevice.toString(),
                    options = RenderFlowTargetDevice.entries.associate { it.toString() to it.label(LocalContext.current) },
                    onValueSelected = { value ->
                        onEvent(
                            FlowEditorEvent.FlowChanged(
                                state.flow
                                    .copy(
                                        targetDevice = RenderFlowTargetDevice.valueOf(value),
                                    ),
                            ),
                        )
                    },
                )
            }
        }

        item {
            ListDivider()
        }

        // Triggers get no key and reorderable=false, so they show no drag icon and cannot be
        // moved.
        val trigger = state.flow.triggers
        items(trigger) { item ->
            FlowEditorUITaskListEntry(action = item, reorderable = false, flowUIEventHandler = onEvent)
        }
        item {
            FlowEditorUIAddButton(stringResource(R.string.flow_edit_add_trigger)) {
                // A trigger is added directly from createDefault, while actions are added by
                // picking a type from the menu below.
                onEvent(FlowEditorEvent.AddTrigger(RenderFlowTrigger.createDefault()))
            }
            Spacer(Modifier.height(KustomTheme.spacings.sectionSpacing))
        }

        item {
            FlowEditorUITaskHeader(
                title = stringResource(R.string.flow_edit_actions),
            ) {
                BoxedDropdownMenu(
                    text =
                        stringResource(
                            R.string.flow_edit_add_action,
                        ),
                    entries =
                        RenderFlowActionType.entries.associate {
                            // Keys are the action type's toString, turned back into the enum with
                            // valueOf in onValueChanged. Labels come from each type's title
                            // resource.
                            it.toString() to stringResource(it.renderFlowActionDef.titleRes)
                        },
                    onValueChanged = { actionType ->
                        onEvent(FlowEditorEvent.AddAction(RenderFlowActionType.valueOf(actionType)))
                    },
                )
            }
            Spacer(Modifier.height(KustomTheme.spacings.sectionSpacing))
        }
        // Each action.id must be unique within the list, because the lazy list rejects duplicate
        // keys. ReorderableItem must use the same key so drag events line up with these rows.
        itemsIndexed(
            state.flow.actions,
            key = { _, action -> action.id },
        ) { index, action ->
            ReorderableItem(
                state = reorderableTaskList,
                key = action.id,
            ) {
                FlowEditorUITaskListEntry(
                    action = action,
                    reorderable = true,
                    flowUIEventHandler = onEvent,
                    modifier = Modifier.draggableHandle(),
                )
            }
        }
        item {
            TaskListFooterItem(state = state, onEvent = onEvent)
        }
    }
}

@ExperimentalMaterialApi
@Preview(name = "Global Task Editor", uiMode = UI_MODE_NIGHT_YES)
@Composable
fun PreviewGlobalTaskEditor() {
    // A global action whose global param is set to "test".
    PreviewRenderFlowTask(
        RenderFlowAction
            .Builder(RenderFlowActionType.A_GLOBAL)
            .withParam("global", "test")
            .build(),
    )
}

@Composable
@Preview(name = "Dialog Globals", uiMode = UI_MODE_NIGHT_YES)
fun PreviewGlobalDialog() {
    // Two globals are listed, and currentValue is the second one's name, so that entry is the
    // preselected choice.
    val globalVars =
        listOf(
            GlobalVar.Builder("GlobalA").build(),
            GlobalVar.Builder("GlobalB").build(),
        )
    KustomTheme {
        FlowEditorBody(
            scaffoldState = rememberScaffoldState(),
            state =
                EditorUiState(
                    flow = RenderFlow.Builder("preview").addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build()).addAction(RenderFlowAction.Builder(RenderFlowActionType.A_GLOBAL).build()).build(),
                    globalVars = globalVars,
                    dialog =
                        DialogState.GlobalVarDialog(
                            paramId = "global",
                            globals = globalVars,
                            currentValue = globalVars[1].name,
                        ),
                ),
            onEvent = { },
        )
    }
}

/**
 * Draws one trigger or action as a boxed row. A tap anywhere on the box sends TaskSelected with
 * the task.
 */
@Composable
internal fun FlowEditorUITaskListEntry(
    action: RenderFlowTask,
    reorderable: Boolean,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
    actionModifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // All param values are joined with the default ", " separator. For example, values "a" and "b"
    // give "a, b". A task with no params gets an empty subtitle.
    val description = action.params.values.joinToString()
    // The click handler is set on a new Modifier, not on the parameter. The caller's modifier is
    // reserved for the drag icon.
    BoxedBox(modifier = Modifier.clickable { flowUIEventHandler(FlowEditorEvent.TaskSelected(action)) }) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (reorderable) {
                Icon(
                    modifier = modifier
                        .padding(end = KustomTheme.grid.iconSpacing),
                    painter = painterResource(R.drawable.ic_drag),
                    contentDescription = "drag",
                )

            } else {
                // Rows that cannot be reordered get a spacer instead of the icon, so their text
                // starts at a similar indent.
                Spacer(modifier = Modifier.width(KustomTheme.grid.itemSpacing))
            }
            // The title and icon both come from the task's spec, not from its params.
            val actionName = stringResource(id = action.spec.titleRes)
            val actionIcon = painterResource(id = action.spec.iconRes)
            // The spacing comes from the drag icon or spacer before the icon.
            val iconModifier = Modifier
            IconListItem(
                text = actionName,
                modifier = actionModifier
                    .padding(end = KustomTheme.grid.itemSpacing),
                secondaryText = description,
                icon = actionIcon,
                iconModifier = iconModifier,
            )
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun PreviewRenderFlowTask(task: RenderFlowTask) {
    KustomTheme {
        val builder = RenderFlow.Builder("preview")
        if (task is RenderFlowTrigger) {
            builder.addTrigger(task)
        } else if (task is RenderFlowAction) {
            builder.addAction(task)
        }
        val flow = builder.build()
        // Because flowState holds a task, the top bar hides its save button in these previews.
        val taskEditor = FlowState(task = FlowTask.create(task, null))
        FlowEditorBody(
            rememberScaffoldState(),
            EditorUiState(flow = flow, flowState = taskEditor),
        ) {}
    }
}

@ExperimentalMaterialApi
@Composable
@Preview(
    name = "Send Data Task Editor",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
)
fun PreviewSendDataTaskEditor() {
    // A send-data action whose data param is set.
    PreviewRenderFlowTask(
        RenderFlowAction.Builder(RenderFlowActionType.A_SEND_DATA)
            .withParam("data", "kwgt").build()
    )
}

@Composable
@Preview(
    name = "Preview Play State Night Mode",
    showBackground = true,
    uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(
    name = "Preview Play State Day Mode",
    showBackground = true,
)
@Preview(
    name = "Preview Play State Large Font",
    fontScale = 1.5f,
    showBackground = true
)
/**
 * The same sample is shown in night mode, day mode and at 1.5 times font scale.
 */
fun PreviewPlayState() {
    val actionGet = RenderFlowAction.Builder(RenderFlowActionType.A_WGET).withParam("url", "mock.state").build()
    val actionThrow = RenderFlowAction.Builder(RenderFlowActionType.A_STOP_IF).withParam("formula", "Ops!").build()
    // Entries are keyed by action id. The sheet prints the id and the second element of each pair.
    val statusMap = FlowStatusMap(
        mapOf(
            actionGet.id to (4 to "Old mock state"),
            actionThrow.id to (4 to "Ops! Old error value"),
        ),
    )
    KustomTheme {
        val flow = RenderFlow.Builder("preview").addAction(actionGet).addAction(actionThrow).build()
        // The play-state sheet is drawn on its own here, outside the bottom sheet layout.
        FlowPlayStateUIBottomSheet(flow, statusMap) {}
    }
}

@Composable
private fun FlowEditorUITopBar(
    modifier: Modifier = Modifier,
    uiState: EditorUiState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    // The title slot is empty, so the bar shows only the back button and, when allowed, the save
    // button.
    TopAppBar(
        title = {},
        modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 20.dp, bottom = 4.dp),
        navigationIcon = {
            AppToolbarButton(
                painter = painterResource(id = R.drawable.ic_arrow),
                contentDescription = stringResource(android.R.string.cancel),
                onClick = { flowUIEventHandler(FlowEditorEvent.BackPressed) },
            )
        },
        actions = {
            // The save action is hidden while a task editor is open
            if (uiState.flowState?.task == null) {
                // canSave both enables the button and picks its colours, so a disabled save button
                // is drawn with transparent colours.
                val enabled = uiState.flow.canSave
                val colors = if (uiState.flow.canSave) {
                    activeButtonColors()
                } else {
                    transparentButtonColors()
                }
                AppToolbarButton(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = stringResource(R.string.action_save),
                    onClick = { flowUIEventHandler(FlowEditorEvent.Save) },
                    colors = colors,
                    enabled = enabled,
                )
            }
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@ExperimentalMaterialApi
@Composable
fun FlowEditorUI(
    viewModel: FlowEditorViewModel,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    onBackPressed: () -> Unit,
) {
    // collectAsState recomposes the screen on each new state the view model emits.
    val state by viewModel.uiStateFlow.collectAsState()
    // Every event is forwarded to viewModel.onEvent together with onBackPressed.
    FlowEditorUIScaffold(state, scaffoldState, sheetState) { event -> viewModel.onEvent(event, onBackPressed) }
    // Let the view model know once the bottom sheet has been dismissed
    LaunchedEffect(sheetState.currentValue) {
        // The effect is keyed on the sheet value, so it runs again on every change. With the
        // default Hidden start it also runs on first composition, so resetMessages is called
        // once before any sheet has been shown.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            viewModel.resetMessages()
        }
    }
    // ErrorSnackBar gets the same scaffoldState as the Scaffold, so its messages appear in that
    // Scaffold's snackbar host. The callback lets the view model drop each message.
    ErrorSnackBar(state, scaffoldState) { viewModel.removeErrorMessage(it) }
}

@Composable
fun FlowPlayStateUIBottomSheet(
    flow: RenderFlow,
    playState: FlowStatusMap,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        modifier = Modifier.padding(
            horizontal = KustomTheme.dimens.paddingHorizontal,
            vertical = KustomTheme.dimens.paddingVertical,
        ),
    ) {
        Text(text = stringResource(R.string.flow_test), style = KustomTheme.typography.title)
        BoxedBox {
            LazyColumn(modifier = Modifier.fillMaxWidth(), state = rememberLazyListState()) {
                // The status map is copied into a list because items needs a List. A row reads
                // like "abc: Old mock state", where abc is the task id.
                val entries = playState.entries.entries.toList()
                items(entries) { entry ->
                    Text(text = "${entry.key}: ${entry.value.second}")
                }
                // Total run time, shown once the flow has completed
                playState.elapsed?.let { seconds ->
                    item {
                        // With elapsed = 3, this reads "=> " followed by the done text and "
                        // [3s]".
                        Text(
                            text = "=> ${stringResource(R.string.action_done)} [${seconds}s]",
                            style = KustomTheme.typography.body,
                        )
                    }
                }
            }
        }
        AppButton(
            colors = activeButtonColors(),
            modifier = Modifier.fillMaxWidth(),
            onClick = { flowUIEventHandler(FlowEditorEvent.ClosePlayState) },
        ) {
            Text(text = stringResource(android.R.string.ok))
        }
    }
}

@ExperimentalMaterialApi
@Preview(name = "Task Picker", uiMode = 32)
@Composable
fun PreviewTaskPicker() {
    // Renders only an empty theme, with nothing inside it.
    KustomTheme {}
}

@ExperimentalMaterialApi
@Preview(name = "Empty Task Editor", uiMode = 32)
@Composable
fun PreviewWebGetTaskEditor() {
    // A web-get action whose url param is set.
    PreviewRenderFlowTask(
        RenderFlowAction.Builder(RenderFlowActionType.A_WGET)
            .withParam("url", "https://test.com")
            .build()
    )
}

// Bottom sheet that lays out the parameters of the selected flow task
@Composable
fun FlowTaskEditorUIBottomSheet(
    uiState: EditorUiState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit
) {
    // With no open task, or a task without its trigger/action, the sheet renders nothing.
    val task = uiState.flowState?.task
    val action = task?.action
    // The requester is remembered across recompositions. It is attached only to the first param,
    // and only when that param is a text field.
    val focusRequester = remember { FocusRequester() }
    // Both must be non-null, so a task without its trigger or action draws nothing at all.
    if (task != null && action != null) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = KustomTheme.spaces.paddingHorizontal, vertical = KustomTheme.spaces.paddingVertical)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(KustomTheme.spaces.paddingVertical)
        ) {
            Row {
                Text(
                    text = stringResource(action.spec.titleRes),
                    modifier = Modifier
                        .padding(bottom = KustomTheme.spaces.paddingVertical),
                    style = KustomTheme.typography.h6
                )
                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
                // The delete event carries the whole task, not just its id.
                AppToolbarButton(
                    painter = painterResource(R.drawable.ic_action_delete),
                    contentDescription = stringResource(R.string.action_delete),
                    // Delete stays enabled even while a parameter has an error, so a task that
                    // does not validate can still be removed.
                    enabled = true,
                    onClick = {
                        flowUIEventHandler(FlowEditorEvent.TaskDeleteEvent(task))
                    },
                    colors = errorButtonColors()
                )
            }
            // Each parameter gets the editor of its type (stored as text in every case). A text
            // field shows its evaluated value below it; the first one takes the focus requester.
            task.entries
                .forEachIndexed { index, param ->
                    when (action.spec.paramTypes[param.binding.id] ?: FlowParamType.Text) {
                        // The stored string is parsed with toBoolean, so only "true" (any case)
                        // turns the switch on, and empty or other text leaves it off. A toggle
                        // writes back "true" or "false".
                        FlowParamType.Flag -> FlowEditorUITaskParamRow(param.binding.id) {
                            Switch(
                                checked = param.stringValue.toBoolean(),
                                onCheckedChange = { onFlagChanged(flowUIEventHandler, param, it) },
                            )
                        }
                        FlowParamType.Uri -> {
                            // OpenDocumentTree returns a folder Uri, or null if the user backs
                            // out. A null result is ignored, so the stored value is unchanged.
                            val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
                                if (uri != null) onUriChanged(flowUIEventHandler, param, uri)
                            }
                            FlowEditorUITaskParamRow(param.binding.id) {
                                // The current value is passed as the picker's starting location.
                                FlowEditorUITaskParamValue(param.stringValue) {
                                    // An empty value starts the picker with no initial location,
                                    // and any other value is parsed as a Uri.
                                    launcher.launch(param.stringValue.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
                                }
                            }
                        }
                        // A click does not edit the value in place. It opens the global-picker
                        // dialog, and the choice comes back through FlowValue.
                        FlowParamType.Global -> FlowEditorUITaskParamRow(param.binding.id) {
                            FlowEditorUITaskParamValue(param.stringValue) {
                                onGlobalParamClicked(flowUIEventHandler, param, uiState)
                            }
                        }
                        // Only index 0 gets the focus requester, which is why the effect below
                        // checks that the first entry is a Text param.
                        FlowParamType.Text -> InputTextField(
                            value = param.stringValue,
                            modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                            label = param.binding.id,
                            error = param.error,
                            preview = param.text,
                            onValueChange = { onTextChanged(flowUIEventHandler, param, it) }
                        )
                    }
                }
            // When there are no params, an explanatory line appears instead of the empty list.
            if (task.entries.isEmpty()) {
                Text(
                    text = stringResource(R.string.flow_edit_no_param),
                    modifier = Modifier.padding(vertical = KustomTheme.spaces.itemPaddingHorizontal),
                    style = KustomTheme.typography.caption
                )
            }
            Row(
                modifier = Modifier.padding(top = KustomTheme.spaces.itemPaddingHorizontal),
                horizontalArrangement = Arrangement.spacedBy(KustomTheme.spaces.itemPaddingHorizontal)
            ) {
                // With weight 0.5f as the only weighted child, the button still takes all the free
                // width of the row.
                AppButton(
                    colors = activeButtonColors(),
                    modifier = Modifier.weight(0.5f),
                    enabled = task.entries.all {
                        // Done stays disabled until every parameter's error is null or blank,
                        // and it is enabled when there are no parameters.
                        it.error.isNullOrBlank()
                    },
                    onClick = {
                        flowUIEventHandler(FlowEditorEvent.TaskEditDoneEvent)
                    }
                ) {
                    Text(text = stringResource(R.string.action_done))
                }
            }
            // Request focus on the text input once per task
            if (task.entries.isNotEmpty() && (action.spec.paramTypes[task.entries[0].binding.id] ?: FlowParamType.Text) == FlowParamType.Text) {
                // Keyed on the task's type, so edits that recompose the sheet do not steal focus
                // again; it reruns only when a task of a different type is shown.
                LaunchedEffect(action.type) {
                    // This runs after composition, by which point the requester has been attached
                    // to the first InputTextField above.
                    focusRequester.requestFocus()
                }
            }
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun FlowEditorUIScaffold(
    uiState: EditorUiState,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    // Re-runs only when the sheet state or the presence of a flow step changes. The sheet is then
    // shown while any flow step is active and hidden when flowState is null.
    LaunchedEffect(sheetState, uiState.flowState != null) {
        // show and hide suspend while the sheet animates. If a key changes mid-animation, the
        // effect's scope is cancelled along with this launch before the new target starts.
        launch {
            if (uiState.flowState != null) sheetState.show() else sheetState.hide()
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            // Sheet content follows the current flow editing step
            when {
                // The checks run in order: task, then params, then status. If several are set, the
                // first one wins.
                uiState.flowState?.task != null -> {
                    FlowTaskEditorUIBottomSheet(uiState, flowUIEventHandler)
                }

                uiState.flowState?.params != null -> {
                    FlowTaskPickerUIBottomSheet(
                        uiState = uiState,
                        onTaskSelected = { taskTypeString ->
                            onTaskTypeSelected(flowUIEventHandler, taskTypeString)
                        },
                    )
                }

                uiState.flowState?.status != null -> {
                    FlowPlayStateUIBottomSheet(
                        uiState.flow,
                        uiState.flowState.status,
                        flowUIEventHandler
                    )
                }

                else -> {
                    // When no step is active, the sheet gets a body of at least 1dp rather than an
                    // empty one.
                    Box(modifier = Modifier.defaultMinSize(minHeight = 1.dp))
                }
            }
        },
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        sheetState = sheetState,
        sheetShape = KustomTheme.shapes.bottomSheet,
        sheetBackgroundColor = KustomTheme.colors.backgroundDrawer,
        content = {
            FlowEditorBody(scaffoldState, uiState, flowUIEventHandler)
        },
    )
    // Dialogs are drawn outside the sheet layout, so they appear whether or not the sheet is open.
    FlowEditorUIDialogs(uiState, flowUIEventHandler)
}

/** A parameter's name with its editor at the end of the row. */
@Composable
private fun FlowEditorUITaskParamRow(label: String, editor: @Composable () -> Unit) {
    // Label on the left and editor on the right, with a weighted spacer taking the width between
    // them.
    Row(
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.spacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, style = KustomTheme.typography.body)
        Spacer(Modifier.fillMaxWidth().weight(1f))
        editor()
    }
}

/** The value picked for a parameter (or "not selected"); a click picks another. */
@Composable
private fun FlowEditorUITaskParamValue(value: String, onClick: () -> Unit) {
    // The whole box is the click target, not only the text.
    BoxedBox(modifier = Modifier.clickable { onClick() }) {
        Text(
            text = value.ifEmpty { stringResource(R.string.action_not_selected) },
            color = KustomTheme.colors.primary,
            style = KustomTheme.typography.bodySmall,
        )
    }
}

/**
 * Text input is sent unchanged as the param's new value.
 */
private fun onTextChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: String
) {
    onEvent(FlowEditorEvent.TaskParamChangeEvent(param, value))
}

private fun onUriChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: Uri
) {
    // The chosen folder is stored as the Uri's string form. The editor above parses it back when
    // it opens the picker again.
    onEvent(FlowEditorEvent.TaskParamChangeEvent(param, value.toString()))
}

private fun onFlagChanged(
    onEvent: Function1<FlowEditorEvent, Unit>,
    param: FlowParamEntry,
    value: Boolean
) {
    // A flag is stored as the string "true" or "false", which the Switch reads back with
    // toBoolean.
    onEvent(FlowEditorEvent.TaskParamChangeEvent(param, value.toString()))
}

@Composable
private fun FlowEditorUIDialogs(
    uiState: EditorUiState,
    flowUIEventHandler: (FlowEditorEvent) -> Unit,
) {
    // With no dialog set, nothing is drawn. Only GlobalVarDialog has a branch here.
    uiState.dialog?.let {
        when (it) {
            is DialogState.GlobalVarDialog -> {
                // Each global's name is both the key and the label. The entry whose key equals
                // currentValue is shown as selected.
                ThemeDialogs.singleChoiceListDialog(
                    title = stringResource(id = R.string.editor_common_action_global),
                    items = it.globals.associate { globalVar ->
                        globalVar.name to globalVar.name
                    },
                    selectedKey = it.currentValue,
                    onDismissEvent = { dispatchDismissEvent(flowUIEventHandler) },
                    onKeySelected = { value ->
                        onFlowValueChanged(
                            flowUIEventHandler,
                            it,
                            value
                        )
                    },
                )
            }
        }
    }
}

private fun onGlobalParamClicked(
    onEvent: (FlowEditorEvent) -> Unit,
    item: FlowParamEntry,
    state: EditorUiState
) {
    // Folder globals are left out of the choices. The param id and current value travel with the
    // dialog, so the selection can be applied back to the right param.
    onEvent(
        FlowEditorEvent.ShowDialog(
            DialogState.GlobalVarDialog(
                item.binding.id,
                state.globalVars.filter { globalVar -> globalVar.type != GlobalType.FOLDER },
                item.stringValue
            )
        )
    )
}

private fun dispatchDismissEvent(
    onEvent: (FlowEditorEvent) -> Unit
) {
    // A null dialog state is what closes any open dialog.
    onEvent(FlowEditorEvent.ShowDialog(null))
}

private fun onFlowValueChanged(
    onEvent: (FlowEditorEvent) -> Unit,
    dialog: DialogState,
    value: String
) {
    // The only caller passes a GlobalVarDialog. Any other DialogState would fail this cast.
    onEvent(
        FlowEditorEvent.FlowValue(
            flowId = (dialog as DialogState.GlobalVarDialog).paramId,
            value = value
        )
    )
}

@Composable
fun FlowTaskPickerUIBottomSheet(
    uiState: EditorUiState,
    onTaskSelected: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = KustomTheme.dimens.sheetPadding)
            .fillMaxWidth()
    ) {
        Text(
            text = stringResource(id = R.string.loader_action_create),
            modifier = Modifier.padding(vertical = KustomTheme.dimens.titlePadding),
            style = KustomTheme.typography.sheetTitle,
        )
        // Each entry's key is the task-type string sent on tap. Its value supplies the label, icon
        // and alpha. When params is null, only the title and bottom spacer are drawn.
        uiState.flowState?.params?.forEach { entry ->
            IconListItem(
                text = stringResource(id = entry.value.label),
                icon = painterResource(id = entry.value.icon),
                modifier = Modifier.alpha(entry.value.alpha),
                onClick = { onTaskSelected(entry.key) },
            )
        }
        Spacer(modifier = Modifier.height(KustomTheme.dimens.sheetBottomSpace))
    }
}

private fun onTaskTypeSelected(
    onEvent: (FlowEditorEvent) -> Unit,
    taskType: String
) {
    // The picked type is sent as its string, unconverted, for the view model to resolve.
    onEvent(FlowEditorEvent.TaskType(taskType))
}
