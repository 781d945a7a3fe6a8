/*
 * Supplies ViewModelProvider with FlowEditorViewModel instances built from the stored Application.
 */
package org.lansaza.lib.floweditor.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FlowEditorViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Ignores modelClass and casts the FlowEditorViewModel to the requested type.
        @Suppress("UNCHECKED_CAST")
        return FlowEditorViewModel(application) as T
    }
}
