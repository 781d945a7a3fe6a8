/*
 * Appends each batch of font groups emitted by a flow to the view model's state and clears the
 * loading flag. It then asks the view model to filter the merged list again.
 */
package org.lansaza.lib.fontpicker.ui

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.lansaza.lib.fontpicker.model.FontGroup

internal class FontGroupCollector(
    private val viewModel: FontPickerViewModel
) : FlowCollector<List<FontGroup>> {
    override suspend fun emit(value: List<FontGroup>) {
        appendGroups(value)
    }

    suspend fun appendGroups(value: List<FontGroup>) {
        with(viewModel) {
            mutableState.update {
                val mergedList = it.fontGroups.toMutableList()
                // Duplicates are only dropped within the incoming batch
                mergedList.addAll(value.distinctBy { group -> "${group.path}${group.source}" })
                it.copy(fontGroups = mergedList, loading = false)
            }
            // This runs after the update, so the filter reads the merged groups.
            refreshFontListInternal()
        }
    }
}
