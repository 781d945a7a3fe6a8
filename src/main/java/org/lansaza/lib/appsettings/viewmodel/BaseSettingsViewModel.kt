package org.lansaza.lib.appsettings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.lansaza.lib.appsettings.data.AppSettingsEntry

/**
 * Builds the entries of a settings screen off the main thread and keeps the last list
 */
class BaseSettingsViewModel : ViewModel() {

    private val entryList = MutableLiveData<List<AppSettingsEntry>>()

    val entries: LiveData<List<AppSettingsEntry>>
        get() = entryList

    /**
     * Runs [block] and publishes the visible entries it returns
     */
    fun launch(block: suspend () -> List<AppSettingsEntry>) {
        viewModelScope.launch {
            entryList.value = block().filter { it.isVisible() }
        }
    }

    fun <T> runLongCall(longCall: suspend () -> T, resultCall: (Result<T>) -> Unit) {
        viewModelScope.launch {
            resultCall(runCatching { longCall() })
        }
    }
}
