package org.lansaza.lib.floweditor.ui

import android.app.Application
import androidx.lifecycle.h2_2
import androidx.lifecycle.l2_2

class FlowEditorViewModelFactory(
    private val application: Application
) : l2_2.d_2() {
    /**
     * modelClass is ignored, so every request yields a FlowEditorViewModel bound to application.
     */
    override fun <T : h2_2> d(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FlowEditorViewModel(application) as T
    }
}
