package org.lansaza.lib.presetmanager

import org.lansaza.config.OnScreenSpaceId

data class PresetManagerIOLoadRequest(
	override val spaceId: OnScreenSpaceId,
	val archive: String?) : PresetManagerIORequest(PresetManagerIORequestType.LOAD, spaceId) {

	/**
	 * A null archive yields RESTORING; any archive, even empty, yields LOADING.
	 */
	override val state: PresetManagerState = PresetManagerState(
			if (archive == null)


				PresetManagerStateType.RESTORING
			else
				PresetManagerStateType.LOADING)
}
