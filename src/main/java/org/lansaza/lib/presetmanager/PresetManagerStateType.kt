/*
 * Lists the states a preset manager can be in, from not initialized through error.
 */
package org.lansaza.lib.presetmanager

enum class PresetManagerStateType {
	NOT_INITIALIZED,
	NO_PRESET,
	LOADING,
	RESTORING,
	SAVING,
	SAVING_RESTORE_POINT,
	READY,
	PRESET_CHANGED,
	ERROR
}
