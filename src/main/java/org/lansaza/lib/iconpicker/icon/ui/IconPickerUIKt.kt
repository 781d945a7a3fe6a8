/*
 * Shows a searchable, paged grid of icons with a bottom sheet of display toggles. IconPickerUI is
 * the stateful entry point. It collects the view model's state flow and paging flow, sends every
 * UI event to one view-model call through a single handler lambda, and restores or saves the
 * grid's scroll position. IconPickerUIScaffold renders only from the state and paging items it is
 * given. It picks a loading, error or grid view in a fixed priority order and keeps the modal
 * sheet and the view model's visibility flag in step in both directions. The previews drive the
 * same composables with sample data and a no-op handler.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.flowOf
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.iconify.model.IconifyIconList
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.SearchBox
import resources.R

/**
 * Binds the picker to a view model; callers may pass their own scaffold and sheet states so they
 * can drive snackbars or the sheet from outside.
 */
@ExperimentalMaterialApi
@Composable
fun IconPickerUI(
    viewModel: IconPickerViewModel,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
) {
    // Recomposes whenever the view model emits a new state, so every value read from uiState below
    // is the latest one.
    val uiState by viewModel.viewState.collectAsState()
    val gridState = rememberLazyGridState()
    val pagingItems = viewModel.pagingData.collectAsLazyPagingItems()

    // One handler shared by every child composable, each event mapped to exactly one view-model
    // call; SelectIcon's second value is what the grid fills with the icon's prefix.
    val eventHandler: (IconPickerUIEvent) -> Unit = { event ->
        when (event) {
            is IconPickerUIEvent.Query -> viewModel.setSearchQuery(event.query)
            is IconPickerUIEvent.CopyName -> viewModel.copyItemId(event.name)
            is IconPickerUIEvent.Close -> viewModel.close()
            is IconPickerUIEvent.SelectIcon -> viewModel.openIconDetail(event.name, event.data)
            is IconPickerUIEvent.ShowSettings -> viewModel.setSettingsVisible(event.show)
            is IconPickerUIEvent.SetShowLabels -> viewModel.setShowLabels(event.enabled)
            is IconPickerUIEvent.SetCompactMode -> viewModel.setCompactView(event.enabled)
        }
    }

    // Restore the previous scroll position once the first page has been loaded
    var scrollRestored by rememberSaveable { mutableStateOf(false) }
    // Keyed on loadState, so this reruns on each paging load-state change until all four checks
    // pass. Example: with a saved index of 40, the first emission has refresh Loading and is
    // skipped; the next has NotLoading with 60 items, so the grid jumps to 40 and the flag is set.
    // Because the flag is saveable, it survives configuration changes, and the saved position is
    // not applied a second time after rotation. A saved index of 0 needs no scroll and is never
    // applied.
    LaunchedEffect(pagingItems.loadState) {
        if (!scrollRestored && pagingItems.loadState.refresh is LoadState.NotLoading && pagingItems.itemCount > 0 && uiState.initialFirstVisibleItemIndex > 0) {
            scrollRestored = true
            // Asks the grid to jump on its next layout pass without animating, using the offset as
            // well, so the first visible row appears where it was left.
            gridState.requestScrollToItem(
                uiState.initialFirstVisibleItemIndex,
                uiState.initialFirstVisibleItemScrollOffset,
            )
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // onDispose runs when this composable leaves composition or the lifecycle owner changes,
    // handing the current index and pixel offset to the view model before the grid state is lost.
    DisposableEffect(lifecycleOwner) {
        onDispose {
            viewModel.saveScrollPosition(gridState.firstVisibleItemIndex, gridState.firstVisibleItemScrollOffset)
        }
    }

    IconPickerUIScaffold(
        uiState = uiState,
        pagingItems = pagingItems,
        scaffoldState = scaffoldState,
        gridState = gridState,
        sheetState = sheetState,
        eventHandler = eventHandler,
    )
}

/**
 * Takes no view model, so previews and tests can render any state directly. pagingItems may be
 * null, and then the grid branch can never be chosen.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IconPickerUIScaffold(
    uiState: IconPickerUIState,
    pagingItems: LazyPagingItems<IconData>? = null,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    gridState: LazyGridState = rememberLazyGridState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden),
    eventHandler: (IconPickerUIEvent) -> Unit,
) {
    // Keep the settings sheet in sync with the ui state
    LaunchedEffect(uiState.showBottomSheet) {
        // show and hide suspend while the sheet animates; keying on showBottomSheet cancels a
        // running animation when the flag flips and starts the opposite one.
        if (uiState.showBottomSheet) {
            sheetState.show()
        } else {
            sheetState.hide()
        }
    }

    // Report back when the user dismisses the sheet
    LaunchedEffect(sheetState.currentValue) {
        // When the user swipes the sheet away or taps the scrim, the flag is reported back as
        // false. Without this, showBottomSheet would stay true, the key above would not change on
        // the next open request, and the sheet would not reappear. This also fires once on first
        // composition, because the sheet starts Hidden.
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            eventHandler(IconPickerUIEvent.ShowSettings(false))
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            IconPickerUIBottomSheet(
                settings = uiState.settings,
                modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                eventHandler = eventHandler,
            )
        },
        sheetState = sheetState,
        sheetShape = KustomTheme.shapes.large,
        sheetBackgroundColor = KustomTheme.colors.surface,
    ) {
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                IconPickerUITopBar(
                    modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars),
                    eventHandler = eventHandler,
                )
            },
            snackbarHost = { SnackbarHost(it) },
        ) { padding ->
            Box(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
            ) {
                // Stacks the search box above the body; the grid card's weight(1f) makes it take
                // all height left under the search box.
                Column {
                    SearchBox(
                        uiState.searchText,
                        Modifier
                            .padding(bottom = KustomTheme.dimens.spacingMedium)
                            .padding(horizontal = KustomTheme.dimens.spacingLarge),
                        onValueChange = { eventHandler(IconPickerUIEvent.Query(it)) },
                    )
                    // The first true case wins: view-model loading, then paging refresh loading,
                    // then paging refresh error, then view-model errors, then the grid. Example:
                    // if uiState.loading is true while paging has failed, only the spinner shows.
                    // With no items, no error and nothing loading, as after a search with no
                    // matches, nothing is drawn under the search box.
                    when {
                        uiState.loading -> {
                            IconPickerUILoading()
                        }

                        pagingItems?.loadState?.refresh is LoadState.Loading -> {
                            IconPickerUILoading()
                        }

                        pagingItems?.loadState?.refresh is LoadState.Error -> {
                            // The branch test does not smart-cast this property chain, so the
                            // error is cast again here; Retry asks paging to repeat the failed
                            // refresh.
                            val error = pagingItems.loadState.refresh as LoadState.Error
                            IconPickerUIError(
                                errorMessage = error.error.localizedMessage ?: "Unknown error",
                                modifier = Modifier.padding(KustomTheme.dimens.spacingLarge),
                                onRetry = { pagingItems.retry() },
                            )
                        }

                        // Only the first queued message is shown, and its button closes the picker
                        // rather than retrying, so its label is replaced with the close text.
                        uiState.errorMessages.isNotEmpty() -> {
                            val error = uiState.errorMessages[0]
                            IconPickerUIError(
                                errorMessage = error.text(LocalContext.current),
                                modifier = Modifier.padding(KustomTheme.dimens.spacingLarge),
                                onRetry = { eventHandler(IconPickerUIEvent.Close) },
                                actionText = stringResource(R.string.action_close),
                            )
                        }

                        // A null pagingItems or an empty result skips this branch and falls
                        // through to the empty else.
                        pagingItems != null && pagingItems.itemCount > 0 -> {
                            Card(
                                modifier = Modifier.weight(1f),
                                shape = KustomTheme.shapes.large,
                            ) {
                                // Each toggle is found by matching its id to the setting key's
                                // name; a toggle missing from the list counts as off.
                                val showLabels = uiState.settings
                                    .firstOrNull { it.id == IconPickerSettings.showLabelsKey.name }
                                    ?.enabled ?: false
                                val compactMode = uiState.settings
                                    .firstOrNull { it.id == IconPickerSettings.compactViewKey.name }
                                    ?.enabled ?: false
                                IconPickerUIContent(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .windowInsetsPadding(WindowInsets.navigationBars)
                                        .padding(KustomTheme.dimens.spacingMedium),
                                    pagingItems = pagingItems,
                                    showLabels = showLabels,
                                    compactMode = compactMode,
                                    gridState = gridState,
                                    eventHandler = eventHandler,
                                )
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}

/**
 * Fills all space left below the search box and centres a spinner in the primary colour.
 */
@Composable
fun IconPickerUILoading() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = KustomTheme.colors.primary)
    }
}

/**
 * Stacks the message above one action button. actionText defaults to the retry string, which is
 * resolved in the caller's composition when no text is passed.
 */
@Composable
fun IconPickerUIError(
    errorMessage: String,
    modifier: Modifier = Modifier,
    onRetry: () -> Unit,
    actionText: String = stringResource(R.string.action_retry),
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(KustomTheme.dimens.spacingMedium),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = errorMessage,
            color = KustomTheme.colors.onSurface,
            style = MaterialTheme.typography.body1,
        )
        Button(
            onClick = { onRetry() },
            modifier = Modifier.padding(top = KustomTheme.dimens.spacingMedium),
        ) {
            Text(actionText)
        }
    }
}

/**
 * Shows the toggle list under the settings heading and turns each change into the matching event;
 * ids other than the two known keys are dropped.
 */
@Composable
fun IconPickerUIBottomSheet(
    settings: List<ToggleSetting>,
    modifier: Modifier = Modifier,
    eventHandler: (IconPickerUIEvent) -> Unit,
) {
    ToggleSettingsList(
        stringResource(R.string.settings_category_settings),
        settings,
        modifier,
        { id: String, enabled: Boolean ->
            if (id == IconPickerSettings.showLabelsKey.name) {
                eventHandler(IconPickerUIEvent.SetShowLabels(enabled))
            } else if (id == IconPickerSettings.compactViewKey.name) {
                eventHandler(IconPickerUIEvent.SetCompactMode(enabled))
            }
        },
    )
}

/**
 * Lays out icons in an adaptive grid. Each cell is at least cellSize wide, and the grid fits as
 * many columns as the width allows. Ignoring spacing, a 350dp width with an 80dp minimum gives 4
 * columns, each stretched to share the width. Compact mode uses the smaller cell size, so more
 * columns fit.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun IconPickerUIContent(
    modifier: Modifier = Modifier,
    pagingItems: LazyPagingItems<IconData>? = null,
    showLabels: Boolean = false,
    compactMode: Boolean = false,
    gridState: LazyGridState = rememberLazyGridState(),
    eventHandler: (IconPickerUIEvent) -> Unit,
) {
    val cellSize = if (compactMode) {
        KustomTheme.dimens.iconCellSizeCompact
    } else {
        KustomTheme.dimens.iconCellSize
    }
    LazyVerticalGrid(
        columns = GridCells.Adaptive(cellSize),
        modifier = modifier.testTag("icon_picker_grid"),
        state = gridState,
        verticalArrangement = Arrangement.spacedBy(KustomTheme.dimens.gridSpacing),
        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dimens.gridSpacing),
    ) {
        if (pagingItems != null) {
            // Reading pagingItems[index] also tells paging which item is being shown, which is
            // what makes it load further pages as the user scrolls; a null placeholder draws
            // nothing in its cell.
            items(pagingItems.itemCount) { index ->
                val data = pagingItems[index]
                if (data != null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // A tap opens the icon's detail and a long press copies its name; the
                        // long-click label gives that action a description for accessibility
                        // services.
                        IconPreview(
                            Modifier.combinedClickable(
                                onLongClickLabel = stringResource(R.string.action_copy_name),
                                onLongClick = { eventHandler(IconPickerUIEvent.CopyName(data.name)) },
                                onClick = { eventHandler(IconPickerUIEvent.SelectIcon(data.name, data.prefix)) },
                            ),
                            data,
                        )
                        // Labels sit under the icon, limited to one line in compact mode and two
                        // otherwise, so long names are cut off rather than making cells taller.
                        if (showLabels) {
                            Text(
                                text = data.name,
                                modifier = Modifier
                                    .padding(horizontal = 2.dp)
                                    .padding(top = 2.dp)
                                    .align(Alignment.CenterHorizontally),
                                color = KustomTheme.colors.onSurfaceVariant,
                                maxLines = if (compactMode) 1 else 2,
                                style = KustomTheme.typography.caption,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a transparent, flat bar with no title. The arrow sends Close and uses the platform cancel
 * string as its description; the settings button sends ShowSettings(true), which opens the sheet
 * through the effect in the scaffold.
 */
@Composable
private fun IconPickerUITopBar(
    modifier: Modifier = Modifier,
    eventHandler: (IconPickerUIEvent) -> Unit,
) {
    TopAppBar(
        title = {},
        modifier = modifier.padding(horizontal = 4.dp),
        navigationIcon = {
            AppIconButton(
                painterResource(R.drawable.ic_arrow),
                stringResource(android.R.string.cancel),
                { eventHandler(IconPickerUIEvent.Close) },
            )
        },
        actions = {
            AppIconButton(
                painterResource(R.drawable.ic_settings),
                stringResource(R.string.settings_category_settings),
                { eventHandler(IconPickerUIEvent.ShowSettings(true)) },
                Modifier.testTag("settings"),
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

/**
 * Renders the whole scaffold with the sample icon set wrapped in a one-shot PagingData flow, in
 * dark and light modes; the no-op handler means taps do nothing.
 */
@Preview(name = "Icon Iconify Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Iconify Picker (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUIIconifyPreview() {
    val pagingItems = flowOf(PagingData.from(IconifyIconList.sample.getIconsMap().values.toList())).collectAsLazyPagingItems()
    KustomTheme {
        IconPickerUIScaffold(
            uiState = IconPickerUIState(
                IconCollectionInfo("iconify", "Iconify", 100, emptyList(), source = IconCollectionSource.ICONIFY),
                loading = false,
            ),
            pagingItems = pagingItems,
            eventHandler = { },
        )
    }
}

/**
 * Same as the previous preview, but passes a show-labels toggle set to on, so names appear under
 * each icon.
 */
@Preview(name = "Icon Iconify Picker With Labels", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Iconify Picker With Labels (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUIIconifyWithLabelsPreview() {
    val pagingItems = flowOf(PagingData.from(IconifyIconList.sample.getIconsMap().values.toList())).collectAsLazyPagingItems()
    KustomTheme {
        IconPickerUIScaffold(
            uiState = IconPickerUIState(
                IconCollectionInfo("iconify", "Iconify", 100, emptyList(), source = IconCollectionSource.ICONIFY),
                settings = listOf(
                    ToggleSetting(
                        IconPickerSettings.showLabelsKey.name,
                        R.string.icon_picker_settings_show_labels,
                        R.drawable.ic_label,
                        true,
                    )
                ),
                loading = false,
            ),
            pagingItems = pagingItems,
            eventHandler = { },
        )
    }
}

/**
 * Shows the spinner alone in both theme modes.
 */
@Preview(name = "Icon Picker Loading", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Picker Loading (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUILoadingPreview() {
    KustomTheme {
        IconPickerUILoading()
    }
}

/**
 * Shows the error view with a fixed message and the default retry button label.
 */
@Preview(name = "Icon Picker Error", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Picker Error (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUIErrorPreview() {
    KustomTheme {
        IconPickerUIError(
            errorMessage = "Sample error",
            onRetry = { },
        )
    }
}

/**
 * Draws a single grid cell using the first icon of the sample set, without labels or click
 * handling.
 */
@Preview(name = "Icon Picker Icon Preview", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Picker Icon Preview (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUIIconGridItemPreview() {
    KustomTheme {
        IconPreview(Modifier, IconifyIconList.sample.getIconsMap().values.first())
    }
}

/**
 * Shows the settings sheet content with one show-labels toggle switched on; changes go nowhere
 * because the handler is empty.
 */
@Preview(name = "Icon Picker Settings", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Picker Settings (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun IconPickerUISettingsPreview() {
    KustomTheme {
        IconPickerUIBottomSheet(
            settings = listOf(
                ToggleSetting(
                    IconPickerSettings.showLabelsKey.name,
                    R.string.icon_picker_settings_show_labels,
                    R.drawable.ic_label,
                    true,
                )
            ),
            eventHandler = { },
        )
    }
}
