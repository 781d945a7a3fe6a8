package org.lansaza.lib.presetmanager

import org.lansaza.lib.ContentFlags

data class PresetManagerUpdateRequest(
	val flags: ContentFlags) : PresetManagerRequest() {

	/**
	 * Carries only content flags, so it reports no state change.
	 */
	override val state: PresetManagerState? = null
}
