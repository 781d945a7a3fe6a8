/*
 * Root of every preset-manager request. Each one supplies a state, which may be null.
 */
package org.lansaza.lib.presetmanager

sealed class PresetManagerRequest {
	abstract val state: PresetManagerState?
}
