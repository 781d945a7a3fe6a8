/*
 * Asks for a refresh with update flags, optional render flags and an optional time. Unlike the I/O
 * requests, it targets no space and its state is null.
 */
package org.lansaza.lib.presetmanager

import java.time.ZonedDateTime
import java.util.EnumSet
import org.lansaza.lib.KContext.RenderFlag
import org.lansaza.lib.UpdateFlags

data class PresetManagerUpdateRequest(
	val flags: UpdateFlags,
	val renderFlags: EnumSet<RenderFlag>? = null,
	val time: ZonedDateTime? = null) : PresetManagerRequest() {

	override val state: PresetManagerState? = null
}
