package org.lansaza.lib.presetmanager

import kotlinx.coroutines.flow.FlowCollector
import org.lansaza.lib.ContentManager
import org.lansaza.lib.UpdateFlags

/**
 * Pushes a copy of every collected UpdateFlags to the global ContentManager
 */
object PresetUpdateCollector : FlowCollector<UpdateFlags> {
    private suspend inline fun emitUpdate(value: UpdateFlags) {
        // Pushes a copy, so the updater never holds the instance the flow emitted.
        ContentManager.getInstance().updateContent(value.copy())
    }

    override suspend fun emit(value: UpdateFlags) {
        emitUpdate(value)
    }
}
