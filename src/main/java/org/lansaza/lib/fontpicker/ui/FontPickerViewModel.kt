/*
 * Keeps the font picker screen's state in one state flow and changes it by copy-on-update. On
 * creation it streams font groups from the loader into that state. Changes to the groups, search
 * text or settings recompute the filtered list on a background coroutine, using the current state
 * and the stored recent fonts. Importing downloads a variant, copies it into the space's fonts
 * folder, records it as recent and posts the outcome through live data.
 */
package org.lansaza.lib.fontpicker.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import messages.ErrorMessage
import org.lansaza.config.SpaceId
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.data.FontImportResult
import org.lansaza.lib.fontpicker.data.FontPickerData
import org.lansaza.lib.fontpicker.data.FontStore
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.lib.fontpicker.provider.FontProvider2
import org.lansaza.storage.SpaceStorage

class FontPickerViewModel constructor(
    application: Application,
    private val fontPickerData: FontPickerData,
    spaceId: SpaceId
) : AndroidViewModel(application) {

    /**
     * Gets one FontImportResult per import, success or failure, always set on the main thread.
     */
    val resultsLiveData = MutableLiveData<FontImportResult>()

    val fontStore: FontStore by lazy {
        FontStore.create(application)
    }
    private val storage = SpaceStorage.create(spaceId)

    /**
     * Starts in the loading state, so progress shows before the first batch arrives. The collector
     * in this module writes it as well.
     */
    internal val mutableState = MutableStateFlow(FontPickerUiState(loading = true))
    val state = mutableState.asStateFlow()

    val fontProvider = FontProvider2(application)

    init {
        KLog.info(logTag(), "Init view model")
        loadFonts()
    }

    private fun launchAddRecentFont(fontName: String) = viewModelScope.launch(Dispatchers.IO) {
        // Puts the name first, and the set keeps each name's first occurrence. Stored [A, B] plus
        // B gives [B, A, B] and then {B, A}, which moves B to the front without duplicating it.
        val recentSet = fontStore.getRecentFonts().toMutableList().apply {
            add(0, fontName)
        }.toSet()
        fontStore.saveRecentFonts(recentSet)
    }

    /**
     * The launched Job is returned without being awaited. The filter works on the snapshot taken
     * at start. Only filteredFontGroups is written back, so other fields changed meanwhile are
     * kept.
     */
    internal suspend fun refreshFontListInternal(): Job = viewModelScope.launch(Dispatchers.IO) {
        val current = state.value
        val filteredList = fontPickerData.filterCatalog.filterFontGroupsList(
            fontGroupsList = current.fontGroups,
            activeFilters = current.fontFilterSelection,
            searchText = current.searchText.text,
            recentFontUris = fontStore.getRecentFonts()
        )
        mutableState.update { it.copy(filteredFontGroups = filteredList) }
    }


    private fun loadFonts() {
        KLog.info(logTag(), "Loading fonts")
        // FontGroupCollector clears this flag when the first batch arrives.
        mutableState.update { it.copy(loading = true) }
        viewModelScope.launch(Dispatchers.IO) {
            // Each emitted batch is appended through the collector. Collection continues on IO
            // until the flow completes or the view model's scope is cancelled.
            fontPickerData.fontGroupLoader
                .loadGroups(getApplication())
                .collect(FontGroupCollector(this@FontPickerViewModel))
        }
    }

    suspend fun updatePaging(
        firstVisibleItemIndex: Int,
        firstVisibleItemScrollOffset: Int
    ) {
        fontStore.updatePaging(firstVisibleItemIndex, firstVisibleItemScrollOffset)
    }


    fun setInputText(text: String?) = viewModelScope.launch {
        // A null text becomes an empty search.
        mutableState.update { it.copy(searchText = TextFieldValue(text?:"")) }
        refreshFontListInternal()
    }

    fun updateSettings(
        newSettings: FontStore.FontSettings
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Applies the stored filter selection and scroll position, then refilters with the new
        // filters.
        mutableState.update {
            it.copy(
                fontFilterSelection = newSettings.fontFilterSelection,
                initialFirstVisibleItemIndex = newSettings.initialFirstVisibleItemIndex,
                initialFirstVisibleItemScrollOffset = newSettings.initialFirstVisibleItemScrollOffset
            )
        }
        refreshFontListInternal()
    }

    fun removeFontGroupById(id: Long) {
        // Removes every error message with the given id. The font groups are left untouched.
        mutableState.update { current ->
            val newErrors = current.errorMessages.filterNot { error ->
                error.id == id
            }
            current.copy(errorMessages = newErrors)
        }
    }

    fun setFilter(
        filterGroupId: String,
        filterId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Saves the map with this group set to filterId. Paging resets to the top only when
            // the choice actually changes. The state itself is not updated here.
            fontStore.saveFilterSelection(state.value.fontFilterSelection.toMutableMap().apply {
                if (get(filterGroupId) != filterId) {
                    set(filterGroupId, filterId)
                    updatePaging(0, 0)
                }
            }.toMap())
        }
    }


    fun importFromUri(contentUri: Uri) = viewModelScope.launch(Dispatchers.IO) {
        // The names come from the URI path, or from an empty string when the path is null. The
        // full URI string becomes the variant's URL.
        val fontGroup = FontGroup(
            name = FontGroup.nameFromPath(contentUri.path ?: ""),
            source = FontGroupSource.LOCAL,
            variants = listOf(
                FontGroupVariant(
                    name = FontGroup.variantNameFromPath(contentUri.path ?: ""),
                    url = contentUri.toString()
                )
            )
        )
        importFontGroup(fontGroup, fontGroup.variants.first())
    }

    fun selectGroup(name: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null name or no match clears the selection. Otherwise the first group with an
            // equal name is selected.
            val group = name?.let {
                state.value.fontGroups.find { it.name == name }
            }
            mutableState.update {
                it.copy(fontGroupSelection = group)
            }
        }
    }


    fun importFontGroup(fontGroup: FontGroup, fontGroupVariant : FontGroupVariant) = viewModelScope.launch(Dispatchers.IO) {
        mutableState.update { it.copy(loading = true) }
        val result = fontProvider.download(fontGroupVariant.url)
        val fileName = fontGroup.fileNameFor(fontGroupVariant)
        // The destination is the file name derived from the group and variant, inside the space's
        // "fonts" folder.
        val destFile = File(storage.getFolder(getApplication(), "fonts"), fileName)
        if (result.isSuccess) {
            // Records the font as recent in a separate coroutine that the import does not wait
            // for.
            launchAddRecentFont(fontGroup.name)
            // A font of the space's own folder is its own destination: copying would delete it first.
            result.getOrNull()?.takeIf { it.canonicalPath != destFile.canonicalPath }?.copyTo(destFile, true)
            mutableState.update { it.copy(loading = false) }
        } else {
            // A failed import ends the loading state and shows its error.
            mutableState.update {
                it.copy(loading = false, errorMessages = it.errorMessages + ErrorMessage(message = result.exceptionOrNull()?.message))
            }
        }
        // LiveData.value must be set on the main thread. As a child coroutine, this makes the
        // import Job complete only after the result is posted.
        launch(Dispatchers.Main) {
            resultsLiveData.value = FontImportResult(
                consumed = result.isSuccess,
                fontName = fileName,
                file = destFile,
                throwable = result.exceptionOrNull()
            )
        }
    }


    fun setSearchQuery(text: String) = viewModelScope.launch {
        // Only the sample text changes. The filtered list is not recomputed.
        mutableState.update { it.copy(sampleText = text) }
    }
}
