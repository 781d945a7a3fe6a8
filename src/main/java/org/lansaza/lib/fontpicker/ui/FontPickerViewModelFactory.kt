/*
 * Builds FontPickerViewModel instances for ViewModelProvider. Each new view model gets the
 * application, font picker data and space id that this factory was constructed with.
 */
package org.lansaza.lib.fontpicker.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.SpaceId
import org.lansaza.lib.fontpicker.data.FontPickerData

public class FontPickerViewModelFactory(
    private val application: Application,
    private val fontPickerData: FontPickerData,
    private val spaceId: SpaceId,
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted: every call returns a new FontPickerViewModel cast to T.
        return FontPickerViewModel(
            application = application,
            fontPickerData = fontPickerData,
            spaceId = spaceId,
        ) as T
    }
}
