package org.lansaza.lib.storagepicker.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Every requested class gets a StoragePickerViewModel, so the cast only holds when that class is
 * asked for.
 */
class StoragePickerViewModelFactory(
    private val application: Application,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StoragePickerViewModel(application = application) as T
}
