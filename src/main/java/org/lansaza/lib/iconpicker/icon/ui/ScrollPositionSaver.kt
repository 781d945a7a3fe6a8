/*
 * Copies a lazy grid's current scroll position, as the first visible item index and its pixel
 * offset, into the view model.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun updateScrollPosition(
    viewModel: IconPickerViewModel,
    listState: LazyGridState
) {
    viewModel.updateItemPosition(
        listState.firstVisibleItemIndex,
        listState.firstVisibleItemScrollOffset
    )
}
