package org.lansaza.lib.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManagerIOLoadRequest
import org.lansaza.lib.presetmanager.PresetManagerIOSaveRequest
import org.lansaza.lib.presetmanager.PresetManagerState
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.presetmanager.PresetManagerUpdateRequest

/**
 * The editor's [PresetManager] for a screen: its states, and the requests that load a space, import
 * a preset into a space, save a space and update the loaded preset.
 */
class PresetManagerViewModel(application: Application) : AndroidViewModel(application) {

    private val manager = PresetManager.getInstance(application, PresetManager.EDITOR_TAG)

    val state: LiveData<PresetManagerState> = manager.state.asLiveData()

    /**
     * Loads the preset at [uri] into the space and saves it there, so the space keeps it; without a
     * URI the space's own preset is loaded.
     */
    fun loadPreset(uri: String?, spaceId: OnScreenSpaceId) {
        if (uri == null) {
            loadSpace(spaceId)
            return
        }
        viewModelScope.launch {
            val previous = manager.currentPreset
            manager.sendRequest(PresetManagerIOLoadRequest(spaceId, uri)).join()
            val result = manager.state.first {
                it.type == PresetManagerStateType.ERROR || it.type == PresetManagerStateType.NO_PRESET ||
                    (it.type == PresetManagerStateType.PRESET_CHANGED && manager.currentPreset !== previous)
            }
            if (result.type == PresetManagerStateType.PRESET_CHANGED) {
                saveSpace(spaceId)
            }
        }
    }

    fun loadSpace(spaceId: OnScreenSpaceId) {
        manager.sendRequest(PresetManagerIOLoadRequest(spaceId, null))
    }

    fun saveSpace(spaceId: OnScreenSpaceId) {
        manager.sendRequest(PresetManagerIOSaveRequest(spaceId, false))
    }

    fun updateFlags(flags: UpdateFlags) {
        manager.sendRequest(PresetManagerUpdateRequest(flags))
    }
}
