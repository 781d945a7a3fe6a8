/*
 * Same shape as the save request, but tagged SAVE_RESTORE_POINT with state SAVING_RESTORE_POINT,
 * so handlers can tell the two saves apart.
 */
package org.lansaza.lib.presetmanager

import org.lansaza.config.OnScreenSpaceId

data class PresetManagerIOSaveRestorePointRequest(
	override val spaceId: OnScreenSpaceId, val storeBackup: Boolean) :
		PresetManagerIORequest(PresetManagerIORequestType.SAVE_RESTORE_POINT, spaceId) {

	override val state: PresetManagerState = PresetManagerState(PresetManagerStateType.SAVING_RESTORE_POINT)
}
