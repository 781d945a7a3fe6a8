/*
 * Backs an icon-pack picker screen by gathering icon collections from each IconService passed to
 * setConfiguration, filtering and sorting them with the filter items held in uiState, and
 * publishing the result as paged PackPreview data. Search text, stored settings and finished
 * service loads all lead to loadCollections, which builds a new Pager from a snapshot of the
 * collected map. Because services load on IO threads, the shared iconCollections map is only
 * touched inside synchronized blocks. Saving a collection either records an iconify reference or
 * copies the pack's font and json files into the space's icons folder, and the outcome is reported
 * through events.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.ErrorMessage
import org.lansaza.config.SpaceId
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconService
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.iconpicker.pack.data.IconPackRepository
import org.lansaza.lib.iconpicker.pack.data.PackPreview
import org.lansaza.lib.iconpicker.pack.data.PackPreviewPagingSource
import org.lansaza.storage.FileStorage
import org.lansaza.storage.SpaceStorage
import org.lansaza.storage.StorageRequest
import org.lansaza.storage.StorageUris

/**
 * Hilt supplies the application, the saved state holding the space id, and the repository that
 * stores filters, scroll position and pack ids.
 */
@HiltViewModel
internal class IconPackPickerViewModel @Inject constructor(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val settings: IconPackRepository
) : AndroidViewModel(application) {

    /**
     * Stays at its default until setConfiguration runs; the paging source factory reads it each
     * time it builds a source.
     */
    private var configuration: IconConfiguration = IconConfiguration()

    /**
     * As a SharedFlow every event is delivered, even one equal to the last, and a new collector
     * still gets the latest one.
     */
    private val _events = MutableSharedFlow<IconPackPickerUiEvent?>(replay = 1)
    val events = _events.asSharedFlow()

    /**
     * Starts in the loading state, which is cleared by the first PagingData collected or by a
     * failed service load.
     */
    private val _uiState =
        MutableStateFlow(IconPackPickerUIState(loading = true))
    val uiState = _uiState.asStateFlow()

    /**
     * Replaced with each PagingData emitted by the latest pager, so the UI always sees the most
     * recent filtered result.
     */
    private val _pagingData = MutableStateFlow(PagingData.empty<PackPreview>())
    val pagingData = _pagingData.asStateFlow()

    private val _searchInput = MutableStateFlow("")
    private val searchInput = _searchInput.asStateFlow()

    /**
     * One entry per service; a later successful load of the same service replaces its list.
     */
    private val iconCollections = mutableMapOf<IconService, List<IconCollectionInfo>>()

    init {
        KLog.i(logTag, "Init view model")
        // The StateFlow's initial empty string also passes the debounce, so one load runs about
        // 300 ms after creation even with no input; typing "a" then "ab" within 300 ms reloads
        // once, with "ab".
        viewModelScope.launch {
            searchInput
                .debounce(300.milliseconds)
                .distinctUntilChanged()
                .collect {
                    loadCollections()
                }
        }
    }

    /**
     * Removes every message with that id and keeps the rest.
     */
    fun dismissError(id: Long) {
        _uiState.update { state ->
            state.copy(errorMessages = state.errorMessages.filterNot { it.id == id })
        }
    }

    /**
     * A null id clears the collections of every filter item; an id equal to an item's id
     * recomputes that item's collections from all services' lists flattened together; other items
     * are left as they are.
     */
    fun applyPackFilter(packId: String?) = viewModelScope.launch {
        _uiState.update { state ->
            val newFilterState = state.filterState.map { item ->
                when (packId) {
                    null -> item.copy(collections = null)
                    item.id -> item.copy(collections =
                        item.filter.filterCollections(getApplication(), synchronized(iconCollections) { iconCollections.values.flatten() })
                    )
                    else -> item
                }
            }
            state.copy(filterState = newFilterState)
        }
    }

    /**
     * Resets the stored scroll position to the top before saving the filter and clears per-item
     * collections; it does not call loadCollections itself.
     */
    fun setFilter(filterId: String, value: IconPackPickerUIFilterValue?) =
        viewModelScope.launch(Dispatchers.IO) {
            settings.saveScrollPosition(0, 0)
            settings.setFilter(filterId, value)
            applyPackFilter(null)
        }

    suspend fun saveScrollPosition(firstVisibleItemIndex: Int, offset: Int) {
        settings.saveScrollPosition(firstVisibleItemIndex, offset)
    }

    /**
     * Null becomes an empty string; the text field updates at once, while the reload waits on the
     * debounce in init.
     */
    fun setSearchText(text: String?) = viewModelScope.launch {
        _searchInput.value = text ?: ""
        _uiState.update { state ->
            state.copy(searchText = TextFieldValue(text ?: "") )
        }
    }

    /**
     * Each filter item takes the stored value under its id, or null when none is stored;
     * loadCollections runs after the update, so it reads the new values.
     */
    fun applySettings(settings: IconPackRepository.State.Settings) =
        viewModelScope.launch(Dispatchers.IO) {
            _uiState.update { state ->
                state.copy(
                    filterState = state.filterState.map { item ->
                        item.copy(filterValue = settings.filterValues[item.id])
                    },
                    initialFirstVisibleItemIndex = settings.initialFirstVisibleItemIndex,
                    initialFirstVisibleItemScrollOffset = settings.initialFirstVisibleItemScrollOffset
                )
            }
            loadCollections()
        }

    /**
     * With replay 1, Reset is also delivered to later collectors until another event replaces it.
     */
    fun reset() = viewModelScope.launch {
        _events.emit(IconPackPickerUiEvent.Reset)
    }

    /**
     * The configuration is stored before any service starts loading, so pagers built when loads
     * finish use it; services load in parallel and may finish in any order.
     */
    fun setConfiguration(configuration: IconConfiguration, services: List<IconService>) {
        this.configuration = configuration
        services.forEach { loadService(it) }
    }

    fun saveCollection(source: IconCollectionSource, collectionInfo: IconCollectionInfo) =
        viewModelScope.launch(Dispatchers.IO) {
            // When SpaceId.from yields null, an Error event is emitted and nothing is written.
            val spaceId = SpaceId.from(savedStateHandle.get<String>("kustom.extra.SPACE_ID"))
            if (spaceId == null) {
                KLog.e(logTag, "No space ID found")
                _events.emit(IconPackPickerUiEvent.Error("No space ID found"))
                return@launch
            }
            if (source == IconCollectionSource.ICONIFY) {
                settings.loadIconify(collectionInfo.packId)
                val collectionName = Uri.Builder()
                    .scheme("iconify")
                    .authority(collectionInfo.packId)
                    .appendQueryParameter("name", collectionInfo.name)
                    .build()
                    .toString()
                _events.emit(
                    IconPackPickerUiEvent.CollectionSaved(source, collectionName)
                )
                return@launch
            }

            val fontUri = StorageUris.iconPack(collectionInfo.packId)
            val storage = SpaceStorage.create(spaceId)
            // The json uri is the font uri with .ttf or .otf in its path replaced by .json, e.g.
            // icons/pack.ttf becomes icons/pack.json; an exception from anything inside the try
            // ends in the catch and a generic Error event.
            try {
                // Save json and font files
                val jsonUri = fontUri
                    .buildUpon()
                    .path(fontUri.path?.replace("\\.(ttf|otf)".toRegex(), ".json"))
                    .build()
                listOf(fontUri, jsonUri).forEach { sourceUri ->
                    val destinationName = sourceUri.lastPathSegment
                        ?: throw IllegalArgumentException("Invalid file name")
                    // Each file is written under its source's last path segment in the space's
                    // icons folder, replacing a file of that name.
                    val destinationFile = File(
                        storage.getFolder(getApplication(), "icons"),
                        destinationName
                    )

                    KLog.i(logTag, "Storing file on $spaceId storage/$destinationName")
                    FileOutputStream(destinationFile).use { outputStream ->
                        val sourceFile = FileStorage.forContext(getApplication())
                            .fetch(getApplication(), StorageRequest.from(sourceUri).build())
                            .getOrThrow()
                        FileInputStream(sourceFile).use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                }
                val fontUri = Uri.Builder()
                        .scheme("kfile")
                        .authority("org.lansaza.space.${spaceId.id}")
                        .encodedPath("icons/${fontUri.lastPathSegment}")
                        .build()
                        .toString()
                _events.emit(
                    IconPackPickerUiEvent.CollectionSaved(source, fontUri)
                )
            } catch (e: Exception) {
                KLog.e(logTag, "Error saving file", e)
                _events.emit(IconPackPickerUiEvent.Error("Error saving file"))
            }
        }


    /**
     * Filter items are chained into one comparator in filterState order: the first is the primary
     * key and later items only break ties. A collection is kept only if every item's matches
     * returns true; with no items nothing is removed and the original order stays.
     */
    private fun loadCollections() = viewModelScope.launch(Dispatchers.IO) {
        val packIds = settings.loadPackIds()
        val currentState = _uiState.value
        var comparator: Comparator<IconCollectionInfo>? = null
        for (item in currentState.filterState) {
            val itemComparator = Comparator { a: IconCollectionInfo, b: IconCollectionInfo ->
                item.filter.compare(item.filterValue?.value, packIds, a, b)
            }
            comparator = comparator?.thenComparing(itemComparator) ?: itemComparator
        }
        val filteredCollections =
            synchronized(iconCollections) { iconCollections.toMap() }
                .map { (source, collections) ->
                    source to collections
                        .filter { collection ->
                            currentState.filterState.all { filter ->
                                filter.filter.matches(filter.filterValue?.value, collection)
                            }
                        }
                        .let {
                            if (comparator != null) {
                                it.sortedWith(comparator)
                            } else {
                                it
                            }
                        }
                }
                .toMap()
        viewModelScope.launch {
            // The factory reads the current search text each time a source is created, not the
            // value at the time of this call.
            Pager(
                config = PagingConfig(pageSize = 10),
                pagingSourceFactory = {
                    PackPreviewPagingSource(filteredCollections, configuration, _searchInput.value)
                }
            ).flow
                .cachedIn(viewModelScope)
                .collectLatest {
                    // Clearing loading here means the spinner stays until a pager actually emits.
                    _pagingData.value = it
                    _uiState.update { state ->
                        state.copy(loading = false)
                    }
                }
        }
    }

    /**
     * A failure appends ErrorMessage(1L); two failed services add two entries with id 1, and
     * dismissError(1) removes both.
     */
    private fun loadService(service: IconService) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val collections = service.load()
            KLog.i(logTag, "Loaded ${collections.size} collections from $service")
            synchronized(iconCollections) { iconCollections[service] = collections.values.toList() }
            loadCollections()
        } catch (e: Exception) {
            KLog.e(logTag, "Error loading icon packs", e)
            _uiState.update { state ->
                state.copy(
                    loading = false,
                    errorMessages = state.errorMessages + ErrorMessage(1L)
                )
            }
        }
    }
}
