package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.text.input.TextFieldValue
import messages.ErrorMessage
import org.lansaza.feature.icons.IconCategory
import org.lansaza.feature.icons.IconCollectionInfo

/**
 * State data class for IconPicker.
 */
@StabilityInferred(parameters = 0)
data class IconPickerUIState(
    val collectionInfo: IconCollectionInfo? = null,
    val collectionIcons: IconCategory? = null,
    val searchText: TextFieldValue = TextFieldValue(""),
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    val showBottomSheet: Boolean = false,
    val settings: List<ToggleSetting> = listOf(),
    val loading: Boolean = true,
    val errorMessages: List<ErrorMessage> = listOf(),
)
