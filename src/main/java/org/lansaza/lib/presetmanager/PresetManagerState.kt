package org.lansaza.lib.presetmanager

import org.lansaza.lib.ContentFlags

/**
 * With the defaults, a type alone gives a state with no message and no update flags.
 */
data class PresetManagerState(
		val type: PresetManagerStateType,
		val message: String? = null,
		val flags: ContentFlags = ContentFlags.FLAG_UPDATE_NONE)
