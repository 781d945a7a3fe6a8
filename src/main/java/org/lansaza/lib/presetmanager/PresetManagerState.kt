/*
 * Pairs a state type with an optional message and update flags that default to none.
 */
package org.lansaza.lib.presetmanager

import org.lansaza.lib.UpdateFlags

data class PresetManagerState(
		val type: PresetManagerStateType,
		val message: String? = null,
		val flags: UpdateFlags = UpdateFlags.FLAG_UPDATE_NONE)
