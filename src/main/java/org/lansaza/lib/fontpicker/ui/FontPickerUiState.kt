/*
 * Immutable state for a font picker screen that keeps the full font group list beside a separate
 * filtered list and exposes its errors through ErrorMessageSource.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.ui.text.input.TextFieldValue
import messages.ErrorMessage
import messages.ErrorMessageSource
import org.lansaza.lib.fontpicker.data.FontFilterRepository
import org.lansaza.lib.fontpicker.model.FilterGroup
import org.lansaza.lib.fontpicker.model.FontGroup

data class FontPickerUiState(
    val sampleText: String = "A brown quick fox jumps over the lazy dog",
    val fontGroups: List<FontGroup> = emptyList(),
    val filteredFontGroups: List<FontGroup> = emptyList(),
    val fontGroupSelection: FontGroup? = null,
    val fontFilterGroups: List<FilterGroup> = FontFilterRepository.getAllGroups(),
    val fontFilterSelection: Map<String, String> = emptyMap(),
    val searchText: TextFieldValue = TextFieldValue(""),
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    val loading: Boolean = false,
    override val errorMessages: List<ErrorMessage> = emptyList(),
) : ErrorMessageSource
