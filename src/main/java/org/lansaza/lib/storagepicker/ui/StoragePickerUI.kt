/*
 * Draws a storage-folder picker screen in Jetpack Compose from a StoragePickerUiState that
 * StoragePickerUI collects from its view model. StoragePickerScaffold never sees the view model:
 * it only emits StoragePickerAction values, and StoragePickerUI turns them into the caller's three
 * callbacks. On uiState.running the scaffold switches between an idle layout (pick button,
 * optional skip button) and a running layout (pulsing dots around the icon, progress bar). It also
 * adds a confirm dialog while a folder URI is set and nothing is running. Any errors in the state
 * show in a snackbar under either layout.
 */
package org.lansaza.lib.storagepicker.ui

import android.content.res.Configuration
import android.net.Uri
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import indicators.Circle
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppAlertDialog
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.MicroToolbar
import org.lansaza.lib.theme.widgets.tintedButtonColors
import resources.R

/**
 * Entry point that reads state from the view model and maps each action to a callback, keeping the
 * scaffold free of view model types so the previews can drive it with plain state.
 */
@Composable
fun StoragePickerUI(
    viewModel: StoragePickerViewModel,
    onSelectFolder: () -> Unit,
    onConfirmFolder: (Uri, Boolean) -> Unit,
    onSkip: () -> Unit,
) {
    // collectAsState subscribes while this composable is in composition, so each new state value
    // recomposes the scaffold below.
    val uiState by viewModel.uiState.collectAsState()

    // The when covers the three action types. OnConfirmFolder passes its uri and
    // appendFolderSuffix on unchanged, so the dialog button the user chose reaches onConfirmFolder
    // as its Boolean.
    StoragePickerScaffold(
        uiState = uiState,
        uiEventHandler = { uiEvent ->
            when (uiEvent) {
                is StoragePickerAction.OnSkip -> onSkip()
                is StoragePickerAction.OnSelectFolder -> onSelectFolder()
                is StoragePickerAction.OnConfirmFolder -> onConfirmFolder(
                    uiEvent.uri,
                    uiEvent.appendFolderSuffix,
                )
            }
        },
    )
}

/**
 * Both buttons confirm the same uri and differ only in the flag. The create-folder button sends
 * true and the use-it button sends false. onDismissRequest does nothing, so a dismiss request
 * emits no action and leaves state as it was.
 */
@Composable
fun StoragePickerUIDialog(
    modifier: Modifier = Modifier,
    uri: Uri,
    uiEventHandler: (StoragePickerAction) -> Unit,
) {
    AppAlertDialog(
        modifier = modifier,
        title = stringResource(id = R.string.storage_picker_create_folder),
        message = stringResource(id = R.string.storage_picker_create_folder_desc),
        confirmLabel = stringResource(id = R.string.action_create_folder),
        onConfirm = { uiEventHandler(StoragePickerAction.OnConfirmFolder(uri, true)) },
        dismissLabel = stringResource(id = R.string.action_use_it),
        onDismiss = { uiEventHandler(StoragePickerAction.OnConfirmFolder(uri, false)) },
        onDismissRequest = { },
    )
}

@Composable
fun StoragePickerUIErrors(
    modifier: Modifier = Modifier,
    errors: List<Throwable>
) {
    // Errors are listed one per Text inside a single snackbar rather than one snackbar each.
    Snackbar(modifier = modifier) {
        Column {
            // Each error shows localizedMessage, falling back to message. mapNotNull drops errors
            // that have neither, so a list of only message-less throwables yields an empty
            // snackbar.
            errors.mapNotNull { it.localizedMessage ?: it.message }.forEach {
                Text(text = it, color = KustomTheme.colors.error)
            }
        }
    }
}

@Composable
fun BallPulseSyncIndicator(
    modifier: Modifier = Modifier
) {
    // One infinite transition drives all four dot animations, so they share a single clock.
    val infiniteTransition = rememberInfiniteTransition()

    // Four dots pulsing with a staggered start
    val animations = (1..4).map { delay ->
        infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 1000,
                    delayMillis = delay * 100
                )
            )
        )
    }

    // For delay 1 to 4 the start offsets are 100, 200, 300 and 400 ms before each 1000 ms grow
    // from scale 0 to 1. The dots therefore reach full size at different moments, then restart
    // from 0. Reading animation.value here makes every frame recompose the Row.
    Row(modifier) {
        animations.forEach { animation ->
            val circleSize = 6.dp
            val circleColor = KustomTheme.colors.primary
            Circle(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .scale(animation.value),
                size = circleSize,
                color = circleColor,
            )
        }
    }
}

@Preview(name = "Storage Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Picker L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewStoragePickerUI() {
    // Default-constructed state, drawn once in dark mode and once in light mode with a background.
    KustomTheme {
        StoragePickerScaffold(
            uiState = StoragePickerUiState(),
            uiEventHandler = { },
        )
    }
}

@Preview(name = "Storage Dialog", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Dialog L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewStoragePickerUIDialog() {
    KustomTheme {
        // Renders the dialog on its own. Its buttons would send OnConfirmFolder with Uri.EMPTY,
        // but the handler ignores every action.
        StoragePickerUIDialog(
            uri = Uri.EMPTY,
            uiEventHandler = { },
        )
    }
}

@Preview(name = "Storage Migration", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Storage Migration L", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun PreviewStoragePickerUIMigration() {
    KustomTheme {
        // running = true previews the progress layout with the default progress value.
        StoragePickerScaffold(
            uiState = StoragePickerUiState(running = true),
            uiEventHandler = { },
        )
    }
}

@Composable
fun StoragePickerScaffold(
    uiState: StoragePickerUiState,
    uiEventHandler: (StoragePickerAction) -> Unit,
) {
    // A null contentDescription leaves the folder icon without an accessibility label, so screen
    // readers skip it.
    val contentDescription: String? = null
    Column {
        MicroToolbar()
        // weight(1f) gives this Box the Column height left under the toolbar, and the Box centres
        // its content there. The navigation bar inset padding keeps the buttons clear of the
        // system bar.
        Box(
            Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = KustomTheme.dimens.screenPadding)
                .weight(1f),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The folder dialog needs a picked folderUri and no move in progress; once
                // running turns true it disappears even though folderUri is still set.
                if (uiState.folderUri != null && !uiState.running) {
                    // The dialog is composed inside the Column, so it appears in addition to the
                    // idle layout rather than replacing it.
                    StoragePickerUIDialog(
                        uri = uiState.folderUri,
                        uiEventHandler = uiEventHandler,
                    )
                }
                // While running, a dot indicator sits on each side of the icon. When idle only the
                // icon shows.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (uiState.running) {
                        BallPulseSyncIndicator(Modifier.padding(horizontal = KustomTheme.dimens.spacing))
                    }
                    Icon(
                        painter = painterResource(id = R.drawable.ic_folder_outline),
                        contentDescription = contentDescription,
                        modifier = Modifier.width(64.dp).height(64.dp),
                        tint = KustomTheme.colors.primary,
                    )
                    if (uiState.running) {
                        BallPulseSyncIndicator(Modifier.padding(horizontal = KustomTheme.dimens.spacing))
                    }
                }
                // The title and description both switch on running, so the screen text always
                // matches the layout underneath.
                Text(
                    text = stringResource(
                        if (uiState.running) {
                            R.string.storage_picker_moving
                        } else {
                            R.string.action_pick_folder
                        },
                    ),
                    modifier = Modifier.padding(top = 12.dp),
                    style = KustomTheme.typography.title,
                )
                Text(
                    text = stringResource(
                        if (uiState.running) {
                            R.string.storage_picker_moving_desc
                        } else {
                            R.string.storage_picker_desc
                        },
                    ),
                    modifier = Modifier.padding(top = 12.dp),
                    color = KustomTheme.colors.secondaryText,
                    textAlign = TextAlign.Center,
                    style = KustomTheme.typography.body,
                )
                // uiState.progress goes straight into the indicator, which draws 0 as empty and 1
                // as full, so the state should hold a fraction rather than a percentage.
                if (uiState.running) {
                    LinearProgressIndicator(
                        progress = uiState.progress,
                        modifier = Modifier.padding(top = 32.dp),
                        color = KustomTheme.colors.primary,
                    )
                } else {
                    // Each click creates a fresh StoragePickerAction instance instead of reusing one.
                    AppButton(
                        onClick = { uiEventHandler(StoragePickerAction.OnSelectFolder()) },
                        modifier = Modifier
                            .padding(top = 32.dp)
                            .width(KustomTheme.dimens.buttonWidth),
                        colors = tintedButtonColors(),
                    ) {
                        Text(text = stringResource(R.string.action_pick_folder))
                    }
                    // Skip is offered only when the caller lets the user leave without a folder.
                    if (uiState.skipEnabled) {
                        AppButton(
                            onClick = { uiEventHandler(StoragePickerAction.OnSkip()) },
                            modifier = Modifier
                                .padding(top = 14.dp)
                                .width(KustomTheme.dimens.buttonWidth),
                        ) {
                            Text(text = stringResource(R.string.action_skip))
                        }
                    }
                }
                // Errors are shown whether or not a move is running, and they vanish once the
                // state's error list is empty again.
                if (uiState.errors.isNotEmpty()) {
                    StoragePickerUIErrors(
                        modifier = Modifier.padding(KustomTheme.dimens.spacing),
                        errors = uiState.errors
                    )
                }
            }
        }
    }
}
