/*
 * Requests saving one space's preset, with a storeBackup flag. Its state is always SAVING.
 */
package org.lansaza.lib.presetmanager

import org.lansaza.config.OnScreenSpaceId

data class PresetManagerIOSaveRequest(
	override val spaceId: OnScreenSpaceId, val storeBackup: Boolean) :
		PresetManagerIORequest(PresetManagerIORequestType.SAVE, spaceId) {

	override val state: PresetManagerState = PresetManagerState(PresetManagerStateType.SAVING)
}
