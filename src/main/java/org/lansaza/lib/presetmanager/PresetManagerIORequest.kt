/*
 * Base for the I/O requests, each tagged with its type and target on-screen space.
 */
package org.lansaza.lib.presetmanager

import org.lansaza.config.OnScreenSpaceId

sealed class PresetManagerIORequest(
		val type: PresetManagerIORequestType,
		open val spaceId: OnScreenSpaceId) :
		PresetManagerRequest()
