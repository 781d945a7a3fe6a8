/*
 * Draws the preset export screen in Compose and turns user actions into view-model calls.
 * PresetExportUI collects the view model's state and defines onEvent as the single router from
 * each ExportEvent to a view-model method or to navigation. It builds a scaffold whose body is
 * PresetExportForm, which renders the given state and reports every edit through onEvent. The
 * overwrite dialog and the error snackbar are drawn from the same state.
 */
package org.lansaza.lib.editor.presetexport.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppAlertDialog
import org.lansaza.lib.theme.widgets.AppToolbarButton
import org.lansaza.lib.theme.widgets.ErrorSnackBar
import org.lansaza.lib.theme.widgets.InputTextField
import resources.R

/**
 * The export screen of [viewModel]: the preset info form, the export mode, the image size (image
 * mode) and the overwrite question; its events go to the view model, closing to [onNavigateBack].
 */
@Composable
fun PresetExportUI(viewModel: PresetExportViewModel, onNavigateBack: () -> Unit) {
    // collectAsState makes the screen recompose whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    val scaffoldState = rememberScaffoldState()
    // OnExportPressed depends on the current export mode: image mode calls exportAsImage and drops
    // the overwrite flags, while other modes pass those flags to startExport. OnRetry calls
    // startExport with its default arguments, and OnReadOnlyChanged is accepted but does nothing.
    val onEvent: (ExportEvent) -> Unit = { event ->
        when (event) {
            is ExportEvent.OnPresetInfoChanged -> viewModel.setPresetInfo(event.presetInfo)
            is ExportEvent.OnExportModeSelected -> viewModel.setExportMode(event.mode)
            is ExportEvent.OnImageOptionsChanged -> viewModel.setImageOptions(event.imageOptions)
            is ExportEvent.OnExportPressed ->
                if (uiState.exportMode == ExportMode.IMAGE) {
                    viewModel.exportAsImage()
                } else {
                    // When the user confirms, the overwrite dialog drawn below re-sends
                    // OnExportPressed with overwriteIfExists true, and that call arrives here. The
                    // dialog appears only while the state's dialog is PresetAlreadyExists, and its
                    // title falls back to the file name when the preset name is null.
                    viewModel.startExport(event.overwriteIfExists, event.rememberOverwriteSelection)
                }
            is ExportEvent.OnShowDialog -> viewModel.setDialog(event.dialog)
            is ExportEvent.OnCancel -> viewModel.dismissDialog()
            is ExportEvent.OnRetry -> viewModel.startExport()
            is ExportEvent.OnClosed -> onNavigateBack()
            is ExportEvent.OnReadOnlyChanged -> {}
        }
    }
    // The export action is enabled only while uiState.isExportReady() holds. Its content, the bar
    // title and the snackbar host come from PresetExportComposables.
    Scaffold(
        scaffoldState = scaffoldState,
        backgroundColor = KustomTheme.colors.background,
        snackbarHost = PresetExportComposables.snackbarHost,
        topBar = {
            TopAppBar(
                title = PresetExportComposables.topBarTitle,
                backgroundColor = KustomTheme.colors.surface,
                navigationIcon = {
                    AppToolbarButton(painterResource(R.drawable.ic_arrow), stringResource(R.string.action_cancel), {
                        // The back arrow closes the screen through the same event path as every
                        // other action.
                        onEvent(ExportEvent.OnClosed)
                    })
                },
                actions = {
                    TextButton(
                        onClick = { onEvent(ExportEvent.OnExportPressed()) },
                        enabled = uiState.isExportReady(),
                        content = PresetExportComposables.exportButtonContent,
                    )
                },
            )
        },
    ) { padding ->
        PresetExportForm(uiState, onEvent, Modifier.padding(padding))
    }
    (uiState.dialog as? ExportEffect.PresetAlreadyExists)?.let { dialog ->
        AppAlertDialog(
            title = dialog.presetName ?: uiState.fileName,
            message = stringResource(R.string.export_overwrite_message),
            confirmLabel = stringResource(R.string.export_overwrite),
            onConfirm = { onEvent(ExportEvent.OnExportPressed(overwriteIfExists = true)) },
            dismissLabel = stringResource(R.string.action_cancel),
            onDismiss = { onEvent(ExportEvent.OnCancel) },
            onDismissRequest = { onEvent(ExportEvent.OnCancel) },
        )
    }
    // The snackbar shows errors from the state, and its callback hands each message to
    // removeErrorMessage.
    ErrorSnackBar(uiState, scaffoldState) { viewModel.removeErrorMessage(it) }
}

/**
 * Renders the mode selector and the four preset info fields. Depending on the mode and pro status,
 * it then shows either the image size fields or a warning.
 */
@Composable
internal fun PresetExportForm(uiState: PresetExportUiState, onEvent: (ExportEvent) -> Unit, modifier: Modifier = Modifier) {
    val info = uiState.info
    // Each edit copies the current info into a PresetInfo.Builder, applies the one change and
    // sends the whole rebuilt info. For example, typing in the title field sends the new title
    // with the old description, author and email unchanged.
    val onInfo: (PresetInfo.Builder.() -> Unit) -> Unit = { edit ->
        onEvent(ExportEvent.OnPresetInfoChanged(PresetInfo.Builder(info).apply(edit).build()))
    }
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // One radio button is drawn for each ExportMode value, labelled with the enum's name
            // and selected when it equals the state's mode.
            ExportMode.values().forEach { mode ->
                RadioButton(selected = uiState.exportMode == mode, onClick = { onEvent(ExportEvent.OnExportModeSelected(mode)) })
                Text(mode.name, style = KustomTheme.typography.body)
            }
        }
        InputTextField(info.title, Modifier.fillMaxWidth(), monospace = false, label = stringResource(R.string.export_edit_title)) {
            onInfo { setTitle(it) }
        }
        InputTextField(info.description, Modifier.fillMaxWidth(), monospace = false, label = stringResource(R.string.export_edit_description), maxLines = 3) {
            onInfo { setDescription(it) }
        }
        InputTextField(info.author, Modifier.fillMaxWidth(), monospace = false, label = stringResource(R.string.export_edit_author_name)) {
            onInfo { setAuthor(it) }
        }
        InputTextField(info.email, Modifier.fillMaxWidth(), monospace = false, label = stringResource(R.string.export_edit_author_email)) {
            onInfo { setEmail(it) }
        }
        if (uiState.exportMode == ExportMode.IMAGE) {
            // toIntOrNull ignores text that is not a whole number, such as "12a" or an empty
            // field, so no event is sent and the state keeps the last valid width. A valid value
            // is copied into the current image options.
            InputTextField(uiState.width.toString(), Modifier.fillMaxWidth(), label = "W") { value ->
                value.toIntOrNull()?.let { onEvent(ExportEvent.OnImageOptionsChanged(uiState.options.copy(width = it))) }
            }
            InputTextField(uiState.height.toString(), Modifier.fillMaxWidth(), label = "H") { value ->
                value.toIntOrNull()?.let { onEvent(ExportEvent.OnImageOptionsChanged(uiState.options.copy(height = it))) }
            }
        } else if (uiState.isPro) {
            // Shown only in non-image modes, and only when the state reports a pro user.
            Text(stringResource(R.string.export_edit_pro_warning), style = KustomTheme.typography.bodySmall)
        }
    }
}
