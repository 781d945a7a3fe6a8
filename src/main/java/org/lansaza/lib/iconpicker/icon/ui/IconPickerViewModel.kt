/*
 * Backs an icon picker screen: it loads one icon collection through an IconService, serves it as
 * paged IconData, and keeps everything else the screen shows (loading flag, errors, search text,
 * toggles, restored scroll position) in one view-state StateFlow. initialize must be called first,
 * because it sets the lateinit service and starts loadCollection, which stores the collection in
 * the view state and then builds the pager. Later, debounced search changes rebuild the pager, and
 * each stored-settings emission rewrites the toggles and scroll position. User choices leave the
 * class as LicenseListener events on selectedItem.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.ErrorMessage
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconService
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.normalize
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.iconpicker.data.CollectionId
import org.lansaza.lib.iconpicker.icon.data.IconCache
import org.lansaza.lib.iconpicker.icon.data.IconPagingSource2
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings.Companion.Settings
import resources.R

@HiltViewModel
class IconPickerViewModel @Inject constructor(
    application: Application,
    private val settings: IconPickerSettings
) : AndroidViewModel(application) {

    /**
     * Assigned only in initialize, just before loadCollection runs; the pager factory reads it
     * lazily, and paging is never built before a collection has been loaded.
     */
    private lateinit var iconService: IconService
    /**
     * A single cache handed to every IconPagingSource2 the pager factory creates, so it outlives
     * each pager rebuilt by a search.
     */
    private val iconCache = IconCache()

    /** Collector of the current pager; replaced when a new pager is built. */
    private var pagingJob: Job? = null

    /**
     * Carries outgoing events; as a StateFlow it keeps only the latest one and drops an emission
     * equal to the current value.
     */
    private val mutableSelectedItem: MutableStateFlow<LicenseListener?> = MutableStateFlow(null)
    val selectedItem: StateFlow<LicenseListener?> = mutableSelectedItem.asStateFlow()

    /**
     * Starts with loading = true so the screen shows progress before initialize has done anything.
     */
    private val mutableViewState: MutableStateFlow<IconPickerUIState> = MutableStateFlow(
        IconPickerUIState(loading = true)
    )
    val viewState: StateFlow<IconPickerUIState> = mutableViewState.asStateFlow()

    /**
     * Replaced as a whole each time launchPaging's collector receives new PagingData.
     */
    private val mutablePagingData: MutableStateFlow<PagingData<IconData>> = MutableStateFlow(
        PagingData.empty()
    )
    val pagingData: StateFlow<PagingData<IconData>> = mutablePagingData.asStateFlow()

    /**
     * Raw query text that only feeds the debounce pipeline in init; the pager itself reads the
     * text from the view state.
     */
    private val mutableSearchQuery: MutableStateFlow<String> = MutableStateFlow("")
    private val searchQuery: StateFlow<String> = mutableSearchQuery.asStateFlow()


    init {
        KLog.info(logTag, "Init view model")
        observeSettings()

        // Typing "a", "ab", "abc" with short gaps gives one rebuild, 300 ms after the last key.
        // The initial "" also passes through, but launchPaging does nothing while no collection is
        // loaded.
        viewModelScope.launch {
            searchQuery
                .debounce(300)
                .distinctUntilChanged()
                .collect {
                    // setSearchQuery writes the same text into the view state, which is where
                    // launchPaging reads it, so the debounced value and the paged query agree.
                    viewModelScope.launch {
                        launchPaging()
                    }
                }
        }
    }

    fun openIconDetail(itemId: String, providerName: String?): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // With itemId "home" and a provider, the id becomes "home#" followed by the normalized
            // provider name; with a null provider it stays "home".
            val id = providerName?.let {
                "$itemId#${it.normalize()}"
            } ?: itemId
            mutableSelectedItem.emit(
                LicenseListener.SelectItem(
                    id
                )
            )
        }
    }

    fun setSettingsVisible(visible: Boolean): Job {
        return viewModelScope.launch {
            mutableViewState.update { it.copy(showBottomSheet = visible) }
        }
    }

    /**
     * Each call replaces the service and reloads, so calling it again with another collection
     * resets the loaded data.
     */
    fun initialize(collectionId: CollectionId, service: IconService): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            iconService = service
            loadCollection(collectionId)
        }
    }

    fun setCompactView(value: Boolean): Job {
        return viewModelScope.launch {
            settings.setCompactView(value)
        }
    }

    suspend fun updateItemPosition(itemIndex: Int, itemScrollOffset: Int) {
        // Does nothing until a collection is loaded, because saved positions are keyed by
        // collection id.
        val collectionId = mutableViewState.value.collectionInfo?.id ?: return
        settings.saveScrollPosition(itemIndex, itemScrollOffset, collectionId)
    }

    /**
     * A null query clears the search. Both flows are written: the raw one drives the debounce, the
     * view-state one is read by launchPaging.
     */
    fun setSearchQuery(query: String?): Job {
        return viewModelScope.launch {
            mutableSearchQuery.value = query ?: ""
            mutableViewState.update {
                it.copy(
                    searchText = TextFieldValue(query ?: "")
                )
            }
        }
    }

    fun setShowLabels(show: Boolean): Job {
        return viewModelScope.launch {
            settings.setShowLabels(show)
        }
    }

    private fun loadCollection(collectionId: CollectionId) {
        KLog.info(logTag, "Loading fonts")
        // Set before the IO work starts, so the UI switches to loading at once.
        mutableViewState.update { it.copy(loading = true) }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val collectionInfo =
                    iconService.getCollectionInfo(collectionId.id) ?: run {
                        mutableViewState.update {
                            it.copy(
                                loading = false,
                                errorMessages = it.errorMessages +
                                    ErrorMessage(message = "Collection $collectionId not found")
                            )
                        }
                        return@launch
                    }

                val collection = iconService.getCollection(collectionId.id)

                KLog.info(logTag, "Loaded ${collection.count()} icons with ${collection.size()} icons")
                mutableViewState.update {
                    it.copy(
                        collectionInfo = collectionInfo,
                        collectionIcons = collection,
                        loading = false
                    )
                }
                // Reads the stored settings once, now that collectionInfo is set. The
                // observeSettings collector may already have run while no collection was loaded
                // and reset the scroll position to 0.
                applySettings(settings.getSettings().first())
                launchPaging()
            } catch (e: Exception) {
                KLog.error(logTag, "Error loading icons", e)
                mutableViewState.update {
                    it.copy(
                        loading = false,
                        errorMessages = it.errorMessages +
                            ErrorMessage(message = e.localizedMessage ?: "Error")
                    )
                }
            }
        }
    }

    /**
     * Takes the collection and search text from the view state when it is called. The factory
     * captures them, so each paging source this pager creates uses the same query.
     */
    private fun launchPaging(): Job = viewModelScope.launch(Dispatchers.IO) {
        val collectionInfo = viewState.value.collectionInfo
        val searchText = viewState.value.searchText.text
        if (collectionInfo == null) return@launch
        val collection = viewState.value.collectionIcons ?: return@launch
        // Pages of 50 icons, with no placeholders for items that are not loaded yet.
        val pager = Pager(
            config = PagingConfig(pageSize = 50, enablePlaceholders = false),
            pagingSourceFactory = {
                IconPagingSource2(
                    service = iconService,
                    collectionId = collectionInfo.id,
                    collectionIcons = collection,
                    searchQuery = searchText,
                    iconCache = iconCache,
                    configuration = IconConfiguration(maxIcons = -1)
                )
            }
        )

        // Stops the previous collector so an older pager cannot overwrite pagingData after a newer
        // one.
        pagingJob?.cancel()
        pagingJob = viewModelScope.launch {
            // cachedIn keeps loaded pages in the view-model scope across UI recollection; each new
            // PagingData also clears the loading flag.
            pager.flow
                .cachedIn(viewModelScope)
                .collectLatest { data ->
                    mutablePagingData.value = data
                    mutableViewState.update {
                        it.copy(
                            loading = false
                        )
                    }
                }
        }
    }

    /**
     * Drops every error message whose id matches; an unknown id leaves the list unchanged.
     */
    fun removeEntry(id: Long) {
        mutableViewState.update {
            it.copy(
                errorMessages = it.errorMessages.filter { message -> message.id != id },
            )
        }
    }


    private fun observeSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            settings.getSettings().collect {
                applySettings(it)
            }
        }
    }

    /**
     * Called for each settings emission and once after loading. If the saved collectionId equals
     * the loaded collection's id, for example index 120 with offset 35, those values are restored;
     * otherwise both become 0.
     */
    private fun applySettings(
        settings: Settings
    ) {
        // The saved scroll position only applies to the collection currently shown
        val firstVisibleItemIndex =
            if (settings.collectionId != null
                && settings.collectionId == mutableViewState.value.collectionInfo?.id
            ) {
                settings.scrollIndex
            } else {
                0
            }
        val firstVisibleItemScrollOffset =
            if (settings.collectionId != null
                && settings.collectionId == mutableViewState.value.collectionInfo?.id
            ) {
                settings.scrollOffset
            } else {
                0
            }

        // Rebuilds both toggles from the stored values; their ids are the preference key names.
        mutableViewState.update {
            it.copy(
                initialFirstVisibleItemIndex = firstVisibleItemIndex,
                initialFirstVisibleItemScrollOffset = firstVisibleItemScrollOffset,
                settings = listOf(
                    ToggleSetting(
                        id = IconPickerSettings.showLabelsKey.name,
                        labelRes = R.string.icon_picker_settings_show_labels,
                        iconRes = R.drawable.ic_label,
                        enabled = settings.showLabels
                    ),
                    ToggleSetting(
                        id = IconPickerSettings.compactViewKey.name,
                        labelRes = R.string.icon_picker_settings_compact_view,
                        iconRes = R.drawable.ic_compact_view,
                        enabled = settings.compactView
                    )
                )
            )
        }
    }

    /**
     * Runs on the caller's thread; any failure is logged and its message shown as a toast.
     */
    fun copyItemId(itemId: String) {
        try {
            val clipboard =
                getApplication<Application>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("item_id", itemId)
            clipboard.setPrimaryClip(clip)
            getApplication<Application>().showToast(
                messageResId = R.string.action_copied
            )
        } catch (e: Exception) {
            KLog.error(logTag, "Error copying item ID", e)
            getApplication<Application>().showToast(e.message)
        }
    }

    /** Saves the grid position when the screen goes away (not suspending, for onDispose). */
    fun saveScrollPosition(itemIndex: Int, itemScrollOffset: Int): Job =
        viewModelScope.launch { updateItemPosition(itemIndex, itemScrollOffset) }

    /** The user leaves the picker without an icon. */
    fun close(): Job = viewModelScope.launch { mutableSelectedItem.emit(LicenseListener.Close) }

    /**
     * Only emits a Refresh event; no reloading happens in this class.
     */
    fun requestRefresh(): Job {
        return viewModelScope.launch {
            mutableSelectedItem.emit(LicenseListener.Refresh)
        }
    }

}
