/*
 * Tags I/O requests, with one value per concrete request class.
 */
package org.lansaza.lib.presetmanager

enum class PresetManagerIORequestType {
	LOAD,
	SAVE,
	SAVE_RESTORE_POINT
}
