/*
 * Describes a request to load a preset into one on-screen space, optionally with a render setup
 * and a context wrapper.
 */
package org.lansaza.lib.presetmanager

import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KContext
import org.lansaza.lib.KContext.RenderInfo

data class PresetManagerIOLoadRequest(
	override val spaceId: OnScreenSpaceId,
	val archive: String?,
	val source: PresetSource = if (archive == null) PresetSource.Default else PresetSource.Path(archive),
	val configure: (RenderInfo.RenderInfoBuilder.() -> Unit)? = null,
	val wrap: ((KContext) -> KContext)? = null) : PresetManagerIORequest(PresetManagerIORequestType.LOAD, spaceId) {

	/**
	 * Derived from archive alone, so an explicit source does not change it: a null archive gives
	 * RESTORING, and any path gives LOADING.
	 */
	override val state: PresetManagerState = PresetManagerState(
			if (archive == null)


				PresetManagerStateType.RESTORING
			else
				PresetManagerStateType.LOADING)
}
