/*
 * Renders a searchable, filterable, paged list of icon packs and turns user actions into
 * view-model calls. IconPackPickerUI collects the view model's state and paging flow and maps each
 * IconPackPickerUIEvent to a view-model method. It also restores the saved scroll position once,
 * and saves it again when the screen leaves composition. IconPackPickerUIScaffold holds only the
 * sheet, scaffold and list states passed to it. It opens a bottom sheet while a filter has its
 * options list set, picks loading, error, empty or list content from the paging load state, and
 * shows queued error messages one at a time in a snackbar. The other composables draw single parts
 * of that screen, and the previews feed it fixed sample data.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.iconify.model.IconifyIconList
import org.lansaza.lib.iconpicker.pack.data.PackPreview
import resources.R
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.dpToPx
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.ListFilterBox
import org.lansaza.lib.theme.widgets.SearchBox

/**
 * Icon pack picker screen
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun IconPackPickerUI(
    viewModel: IconPackPickerViewModel,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    scaffoldState: ScaffoldState = rememberScaffoldState()
) {
    // Both flows are collected here, so the scaffold below receives plain values, as the previews
    // also give it.
    val uiState by viewModel.uiState.collectAsState()
    val pageSource = viewModel.pagingData.collectAsLazyPagingItems()

    val lazyListState: LazyListState = rememberLazyListState()
    val context = LocalContext.current
    // Remembered against the view model and context, so the same lambda instance is handed down
    // across recompositions. Back clears the open filter through applyPackFilter(null), and
    // IconPackSelected saves the collection under the collection's own source, not the event's id.
    val eventHandler: (IconPackPickerUIEvent) -> Unit = remember(viewModel, context) {
        { event ->
            when (event) {
                is IconPackPickerUIEvent.MessageShown -> viewModel.dismissError(event.messageId)
                is IconPackPickerUIEvent.SearchChanged -> viewModel.setSearchText(event.text)
                is IconPackPickerUIEvent.Back -> viewModel.applyPackFilter(null)
                is IconPackPickerUIEvent.FilterClicked -> viewModel.applyPackFilter(event.filterId)
                is IconPackPickerUIEvent.FilterSelected -> viewModel.setFilter(event.filterId, event.value)
                is IconPackPickerUIEvent.IconPackSelected ->
                    viewModel.saveCollection(event.collection.source, event.collection)
                is IconPackPickerUIEvent.HelpUrl -> {
                    // Opens the help page in an app that handles VIEW for that URI;
                    // CATEGORY_BROWSABLE limits the match to activities that accept links from a
                    // browser.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(event.url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    context.startActivity(intent)
                }
            }
        }
    }

    // Restoring is skipped when the saved index is 0, because a new list already starts at the
    // top. The scroll is requested only after refresh has finished and items exist, so the target
    // index can be reached. It is requested once, and not again when the screen is recreated.
    var scrollRestored by rememberSaveable { mutableStateOf(false) }
    // Keyed on loadState, so the check runs again each time paging reports a new state, until the
    // conditions have held once.
    LaunchedEffect(pageSource.loadState) {
        // When the refresh of paging items is done, and itemCount > 0, we scroll to the initial position
        if (!scrollRestored &&
            pageSource.loadState.refresh is LoadState.NotLoading &&
            pageSource.itemCount > 0 &&
            uiState.initialFirstVisibleItemIndex > 0
        ) {
            // Set before the request, so a later loadState change cannot scroll the list a second
            // time; because it is saveable, it also survives configuration changes.
            scrollRestored = true
            // requestScrollToItem jumps on the next measure pass instead of animating; for
            // example, a saved index 12 with offset 40 shows item 12 with 40 px of it scrolled off
            // the top.
            lazyListState.requestScrollToItem(
                uiState.initialFirstVisibleItemIndex,
                uiState.initialFirstVisibleItemScrollOffset
            )
        }
    }

    // Keyed on the lifecycle owner, so the save runs when the screen leaves composition or when
    // the owner changes.
    DisposableEffect(LocalLifecycleOwner.current) {
        onDispose {
            // viewModelScope is used because the composition's own scope is cancelled at disposal,
            // while the view model's scope keeps running long enough to store the index and offset
            // read at that moment.
            viewModel.viewModelScope.launch {
                viewModel.saveScrollPosition(
                    lazyListState.firstVisibleItemIndex,
                    lazyListState.firstVisibleItemScrollOffset
                )
            }
        }
    }

    IconPackPickerUIScaffold(
        uiState = uiState,
        pageSource = pageSource,
        scaffoldState = scaffoldState,
        listState = lazyListState,
        sheetState = sheetState,
        eventHandler = eventHandler
    )
}

/**
 * Draws the whole picker from a state snapshot and optional paging items, and reports user actions
 * only through eventHandler. The sheet, scaffold and list states are parameters, so a caller can
 * hoist them; the defaults let previews run with state alone.
 */
@OptIn(ExperimentalMaterialApi::class)
@Suppress("DEPRECATION")
@Composable
fun IconPackPickerUIScaffold(
    uiState: IconPackPickerUIState,
    pageSource: LazyPagingItems<PackPreview>?,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    listState: LazyListState = rememberLazyListState(),
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    ),
    eventHandler: (IconPackPickerUIEvent) -> Unit
) {
    // Show the options sheet while a filter has its options open
    LaunchedEffect(uiState.filterState) {
        // A filter counts as open when its collections list is non-null. So setting collections
        // opens the sheet, and clearing them on every filter closes it.
        if (uiState.filterState.any { it.collections != null }) {
            // Launched in coroutineScope rather than in this effect, so when a new filterState
            // restarts the effect, an animation already running is not cancelled.
            coroutineScope.launch { sheetState.show() }
        } else {
            coroutineScope.launch { sheetState.hide() }
        }
    }

    // Any way of hiding the sheet sends Back: a swipe, a tap outside, or the hide() above. Because
    // the sheet starts Hidden, this also sends Back once on first composition.
    LaunchedEffect(sheetState.currentValue) {
        if (sheetState.currentValue == ModalBottomSheetValue.Hidden) {
            coroutineScope.launch { eventHandler(IconPackPickerUIEvent.Back) }
        }
    }

    ModalBottomSheetLayout(
        sheetContent = {
            uiState.filterState.firstOrNull { it.collections != null }?.let { filter ->
                val defaultValue = filter.filter.defaultValue(LocalContext.current).value
                // Options become value-label pairs, and the current value falls back to the
                // filter's default. Picking the default sends a null value, so the filter is
                // reported as cleared. For example, with a default of "alpha", choosing "alpha"
                // sends FilterSelected(id, null), while choosing "random" sends that value with
                // its label.
                FilterOptionsSheet(
                    stringResource(filter.title),
                    filter.collections?.map { it.value to it.label } ?: emptyList(),
                    filter.filterValue?.value ?: defaultValue,
                    { selectedValue: String, selectedLabel: String ->
                        eventHandler(
                            IconPackPickerUIEvent.FilterSelected(
                                filter.id,
                                if (selectedValue != defaultValue) IconPackPickerUIFilterValue(
                                    selectedValue,
                                    selectedLabel
                                ) else null
                            )
                        )
                    }
                )
            } ?: Box(Modifier.defaultMinSize(minHeight = 1.dp)) // Keeps the sheet content non-empty
        },
        sheetState = sheetState,
        sheetShape = KustomTheme.shapes.card,
        sheetBackgroundColor = KustomTheme.colors.surface
    ) {
        // Insets are split: the top bar pads for the status bar, and the content box pads for the
        // navigation bar plus the scaffold's own padding.
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = {
                IconPackPickerUITopBar(
                    Modifier.windowInsetsPadding(WindowInsets.statusBars),
                    eventHandler
                )
            },
            snackbarHost = { SnackbarHost(hostState = it) }
        ) { padding ->
            Box(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(padding)
                    .fillMaxSize()
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(KustomTheme.dims.spacing)
                ) {
                    // Each keystroke sends SearchChanged, and the text shown comes back through
                    // uiState.searchText.
                    SearchBox(
                        uiState.searchText,
                        Modifier
                            .padding(top = KustomTheme.dims.itemSpacing)
                            .padding(horizontal = KustomTheme.dims.horizontalPadding),
                        onValueChange = { eventHandler(IconPackPickerUIEvent.SearchChanged(it)) }
                    )
                    Row(
                        modifier = Modifier.padding(horizontal = KustomTheme.dims.horizontalPadding),
                        horizontalArrangement = Arrangement.spacedBy(KustomTheme.dims.itemSpacing)
                    ) {
                        // Each box gets weight 1/size; weights are relative, so this gives equal
                        // widths, e.g. three filters take a third each. With no filters the loop
                        // does not run, so size is never used as a divisor.
                        uiState.filterState.forEach { filter ->
                            ListFilterBox(
                                Modifier
                                    .fillMaxWidth()
                                    .testTag("filter_box_${filter.id}")
                                    .weight(1f / uiState.filterState.size),
                                stringResource(filter.title),
                                filter.filterValue?.label
                                    ?: filter.filter.defaultValue(LocalContext.current).label,
                                filter.filterValue != null,
                                { eventHandler(IconPackPickerUIEvent.FilterClicked(filter.id)) }
                            )
                        }
                    }
                    // The branches are checked in order. The view model's loading flag wins over
                    // paging state, a refresh that is still loading or has failed comes next, and
                    // only a settled refresh chooses between the empty message and the list. With
                    // a null pageSource and loading false, nothing is drawn below the filters.
                    if (uiState.loading) {
                        IconPackPickerUILoading()
                    } else if (pageSource?.loadState?.refresh is LoadState.Loading) {
                        IconPackPickerUILoading()
                    } else if (pageSource != null && pageSource.loadState.refresh is LoadState.Error) {
                        // Falls back to a fixed text when the exception carries no localized
                        // message.
                        val errorMessage =
                            (pageSource.loadState.refresh as LoadState.Error).error.localizedMessage
                                ?: "Unknown error"
                        // The retry lambda is remembered per paging items instance, and retry()
                        // runs the failed load again.
                        IconPackPickerUIError(
                            modifier = Modifier.padding(horizontal = KustomTheme.dims.horizontalPadding),
                            errorMessage = errorMessage,
                            onRetry = remember(pageSource) { { pageSource.retry() } }
                        )
                    } else if (pageSource != null && pageSource.itemCount == 0) {
                        // Reached when refresh finished without error but produced no items, for
                        // example a search that matches no pack.
                        IconPackPickerUIEmptyList(
                            Modifier.padding(horizontal = KustomTheme.dims.horizontalPadding)
                        )
                    } else if (pageSource != null && pageSource.itemCount > 0) {
                        // weight(1f) gives the list the height left in the column after the search
                        // box and filters, and the LazyColumn scrolls within that bound.
                        IconPackPickerUIContent(
                            modifier = Modifier.weight(1f),
                            iconPacks = pageSource,
                            listState = listState,
                            eventHandler = eventHandler
                        )
                    }
                }
            }
        }
    }

    // Only the first queued message is shown. Once its snackbar is dismissed, MessageShown reports
    // its id so the handler can drop it, and the next message then becomes the first.
    if (uiState.errorMessages.isNotEmpty()) {
        val context = LocalContext.current
        // remember(uiState) re-reads the message whenever a new state object arrives, so it always
        // follows the head of the queue.
        val message = remember(uiState) { uiState.errorMessages[0] }
        val text = remember(uiState) { message.text(context) }
        // showSnackbar suspends until the snackbar is dismissed or times out, so MessageShown is
        // sent only after the message was on screen; a new text restarts the effect.
        LaunchedEffect(text, scaffoldState) {
            scaffoldState.snackbarHostState.showSnackbar(text)
            eventHandler(IconPackPickerUIEvent.MessageShown(message.id))
        }
    }
}

/**
 * Shows the loaded packs in a titled card; each row reads its pack from the paging items by index.
 */
@Composable
fun IconPackPickerUIContent(
    modifier: Modifier = Modifier,
    iconPacks: LazyPagingItems<PackPreview>,
    listState: LazyListState = rememberLazyListState(),
    eventHandler: (IconPackPickerUIEvent) -> Unit
) {
    Surface(
        modifier = modifier,
        shape = KustomTheme.shapes.card
    ) {
        Column {
            Text(
                text = stringResource(id = R.string.editor_settings_fonticon_pack).uppercase(),
                modifier = Modifier
                    .padding(KustomTheme.dims.spacing)
                    .padding(top = 16.dp),
                style = KustomTheme.typography.sectionTitle
            )
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = KustomTheme.dims.horizontalPadding)
                    .testTag("icon_pack_list"),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(KustomTheme.dims.itemSpacing)
            ) {
                // Reading iconPacks by index lets paging fetch further pages as the list scrolls.
                // A null entry is a placeholder that has not loaded yet, and it renders nothing.
                items(iconPacks.itemCount) { index ->
                    val pack = iconPacks[index] ?: return@items
                    // A tap sends the pack's id and info; IconPackPickerUI then saves the pack
                    // under info.source.
                    IconPackPickerUIListItem(
                        modifier = Modifier.testTag("icon_pack_item"),
                        collection = pack.info,
                        samples = pack.previews,
                        onClick = {
                            eventHandler(IconPackPickerUIEvent.IconPackSelected(pack.info.id, pack.info))
                        }
                    )
                }
            }
        }
    }
}

@Composable
@Preview(name = "Icon Pack Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Pack Picker (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
fun IconPackPickerUIPreview() {
    // PagingData.from wraps the fixed sample list as already-loaded data, so the list renders
    // without a real paging source.
    val pack = MutableStateFlow(PagingData.from(iconPacks.values.toList())).collectAsLazyPagingItems()

    KustomTheme {
        IconPackPickerUIScaffold(
            uiState = IconPackPickerUIState(loading = false),
            pageSource = pack,
            eventHandler = { }
        )
    }
}

@Composable
@Preview(name = "Icon Pack Picker Empty List", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Pack Picker Empty List (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
fun IconPackPickerUIEmptyListPreview() {
    KustomTheme {
        IconPackPickerUIEmptyList()
    }
}

@Composable
@Preview(name = "Icon Pack Picker List Item", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Pack Picker List Item (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
fun IconPackPickerUILoadingPreview() {
    KustomTheme {
        IconPackPickerUILoading()
    }
}

/**
 * The top bar's back arrow sends Back and its help action sends HelpUrl; the bar draws no
 * background and no elevation of its own.
 */
@Composable
private fun IconPackPickerUITopBar(modifier: Modifier = Modifier, onEvent: (IconPackPickerUIEvent) -> Unit) {
    TopAppBar(
        title = {
            Text(stringResource(id = R.string.action_help))
        },
        modifier = modifier,
        navigationIcon = {
            AppIconButton(
                painterResource(R.drawable.ic_arrow),
                stringResource(id = android.R.string.cancel),
                { onEvent(IconPackPickerUIEvent.Back) }
            )
        },
        actions = {
            AppIconButton(
                painterResource(R.drawable.ic_help),
                stringResource(id = R.string.action_help),
                { onEvent(IconPackPickerUIEvent.HelpUrl("https://docs.example/help/fonticons")) }
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp
    )
}

/**
 * Shows the message in the error color above a button that calls onRetry.
 */
@Composable
fun IconPackPickerUIError(
    modifier: Modifier = Modifier,
    errorMessage: String,
    onRetry: () -> Unit
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = errorMessage,
            color = KustomTheme.colors.error,
            style = MaterialTheme.typography.body1
        )
        TextButton(
            onClick = { onRetry() },
            modifier = Modifier.padding(top = KustomTheme.dims.spacing)
        ) {
            Text(text = stringResource(id = R.string.action_retry))
        }
    }
}

/**
 * A centred spinner that fills all the space it is given.
 */
@Composable
fun IconPackPickerUILoading() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = KustomTheme.colors.primary
        )
    }
}

/**
 * One pack row: name, icon count and a category line on the left, preview icons at the right edge;
 * tapping anywhere on the row calls onClick.
 */
@Composable
fun IconPackPickerUIListItem(
    modifier: Modifier = Modifier,
    collection: IconCollectionInfo,
    samples: List<IconData>,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = KustomTheme.dims.itemSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column { // Collection details
            Text(text = collection.name, style = KustomTheme.typography.title)
            Text(
                text = collection.count.toString(),
                color = KustomTheme.colors.primary,
                style = KustomTheme.typography.caption
            )
            // Falls back from the default category to the repository, then to a generic string;
            // e.g. a pack with no default category but a repository shows the repository.
            Text(
                text = collection.defaultCategory ?: collection.repository
                    ?: stringResource(id = R.string.sort_default),
                color = KustomTheme.colors.onSurface,
                style = KustomTheme.typography.caption
            )
        }
        // The weighted spacer takes all free width, which pushes the preview icons to the end of
        // the row.
        Spacer(Modifier.weight(1f).fillMaxWidth())
        IconPackPreviewIcons(samples)
    }
}

/**
 * The caller's modifier goes to the text, while the surrounding box always fills the space and
 * centres it.
 */
@Composable
fun IconPackPickerUIEmptyList(modifier: Modifier = Modifier) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.error_no_results),
            modifier = modifier,
            color = KustomTheme.colors.onSurface,
            style = MaterialTheme.typography.body1
        )
    }
}

/**
 * Draws two rows of sample icons, sized from the height the column is measured at.
 */
@Composable
fun IconPackPreviewIcons(
    icons: List<IconData>,
    modifier: Modifier = Modifier
) {
    val padding = 2.dp

    // Starts at 0 before the first layout. onSizeChanged then stores the measured height in
    // pixels, and that state change recomposes the column with the new icon size.
    var columnHeight by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current

    Column(
        modifier = modifier.then(Modifier.onSizeChanged { columnHeight = it.height }),
        verticalArrangement = Arrangement.spacedBy(padding)
    ) {
        // Two rows of icons sharing the measured height
        val iconSize = if (columnHeight > 0) {
            // The two rows share the height minus the one gap between them. For example, with a
            // 100 px column and dpToPx giving 4 for the gap, each icon is 48 px, converted back to
            // dp with the current density.
            with(density) { ((columnHeight - dpToPx(padding)) / 2f).toDp() }
        } else {
            // Before the first measure, the theme's icon size is used.
            KustomTheme.dims.iconSize
        }
        // The first row holds the first five icons and the second the last five. With ten icons
        // the rows are disjoint, with seven they share the middle three, and with five or fewer
        // both rows show the same icons.
        listOf(icons.take(5), icons.takeLast(5)).forEach { list ->
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(padding)
            ) {
                list.forEach {
                    IconPickerIcon(
                        icon = it,
                        size = iconSize
                    )
                }
            }
        }
    }
}

/**
 * Two sample packs for the previews; both use the same sample icon list and differ in id, name,
 * default category and source.
 */
private val iconPacks: Map<String, PackPreview> =
    mapOf(
        "mdi" to
            PackPreview(
                IconCollectionInfo(
                    id = "mdi",
                    name = "Material Design Icons",
                    count = 1000,
                    categories = emptyList(),
                    defaultCategory = "Font Icon",
                    isDownloadable = false,
                    source = IconCollectionSource.STORAGE
                ),
                IconifyIconList.sample.getIconsMap().values.toList()
            ),
        "fa" to
            PackPreview(
                IconCollectionInfo(
                    id = "fa",
                    name = "Font Awesome",
                    count = 1000,
                    categories = emptyList(),
                    defaultCategory = "Default",
                    isDownloadable = false,
                    source = IconCollectionSource.ICONIFY
                ),
                IconifyIconList.sample.getIconsMap().values.toList()
            )
    )

/**
 * Previews the scaffold with every filter open. All three filters have collections, so the sheet
 * content is built from the first one, the source filter.
 */
@Composable
@Preview(name = "Icon Pack Picker", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Icon Pack Picker (light)", uiMode = Configuration.UI_MODE_NIGHT_NO)
fun IconPackPickerUICategoryFilterPreview() {
    val pageSource = MutableStateFlow(PagingData.from(iconPacks.values.toList())).collectAsLazyPagingItems()

    KustomTheme {
        val uiState = IconPackPickerUIState(
            filterState = listOf(
                FilterItem(
                    id = "source",
                    title = R.string.action_source,
                    filter = IconFilter.Source,
                    filterValue = IconPackPickerUIFilterValue("iconify", "Iconify"),
                    collections = listOf(
                        IconPackPickerUIFilterValue("iconify", "Iconify"),
                        IconPackPickerUIFilterValue("storage", "Storage"),
                        IconPackPickerUIFilterValue("preset", "Preset")
                    )
                ),
                FilterItem(
                    id = "category",
                    title = R.string.icon_pack_filter_category,
                    filter = IconFilter.Category,
                    filterValue = IconPackPickerUIFilterValue("Font Icon", "Font Icon"),
                    collections = listOf(
                        IconPackPickerUIFilterValue("Default", "Default")
                    )
                ),
                FilterItem(
                    id = "sort",
                    title = R.string.action_sort,
                    filter = IconFilter.Sort,
                    filterValue = IconPackPickerUIFilterValue("alpha", "Alphabetical"),
                    collections = listOf(
                        IconPackPickerUIFilterValue("alpha", "Alphabetical"),
                        IconPackPickerUIFilterValue("alphar", "Reverse Alphabetical"),
                        IconPackPickerUIFilterValue("random", "Random"),
                        IconPackPickerUIFilterValue("recent", "Recent")
                    )
                )
            ),
            loading = false
        )
        IconPackPickerUIScaffold(
            uiState = uiState,
            pageSource = pageSource,
            eventHandler = { }
        )
    }
}
