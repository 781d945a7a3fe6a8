/*
 * Builds a StoragePickerViewModel with the given application and userCanCancel flag, whatever
 * class is requested, because its constructor needs arguments a plain factory cannot supply.
 */
package org.lansaza.lib.storagepicker.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StoragePickerViewModelFactory(
    private val app: Application,
    private val userCanCancel: Boolean,
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StoragePickerViewModel(application = app, userCanCancel = userCanCancel) as T
}
