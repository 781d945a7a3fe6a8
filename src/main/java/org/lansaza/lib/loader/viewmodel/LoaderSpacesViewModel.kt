/*
 * Scans for preset entries off the main thread and publishes them through LiveData; spaces stays
 * null until the first rescan finishes, so observers can tell "not scanned yet" from an empty
 * list.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.loader.PresetLoader
import org.lansaza.lib.loader.data.ListEntry

class LoaderSpacesViewModel(application: Application) : AndroidViewModel(application) {
    var spaces = MutableLiveData<List<ListEntry>>(null)

    fun rescan() = viewModelScope.launch(Dispatchers.Default) {
        val spaces = PresetLoader.loadItems(getApplication())
        launch(Dispatchers.Main) {
            this@LoaderSpacesViewModel.spaces.value = spaces
        }
    }
}
