/*
 * Turns the pack id extra into a collection name. On first creation it initializes the view model
 * with that name and an Iconify service, then shows the picker UI. It collects the view model's
 * selectedItem. A SelectItem returns the item's id with RESULT_OK, a Close ends the screen without
 * a result, and any other value is ignored.
 */
package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import org.lansaza.feature.icons.iconify.IconifyIconService
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.lib.iconpicker.data.CollectionId
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.iconpicker.icon.ui.IconPickerUI
import org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel
import org.lansaza.lib.iconpicker.icon.ui.LicenseListener
import org.lansaza.lib.theme.KustomTheme

/**
 * Host of the icon picker (org.lansaza.DIALOG_ICON_PICKER): shows the icons of the collection in
 * org.lansaza.extra.ICON_PICKER_PACK_ID ("iconify://<prefix>" or the prefix itself); the picked
 * icon goes back as "name#provider" in org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class IconPickerActivity : ComponentActivity() {

    private val viewModel: IconPickerViewModel by viewModels {
        viewModelFactory {
            initializer { IconPickerViewModel(application, IconPickerSettings.getInstance(application)) }
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val packId = intent.getStringExtra("org.lansaza.extra.ICON_PICKER_PACK_ID") ?: ""
        val collection = Uri.parse(packId).takeIf { it.scheme == "iconify" }?.authority ?: packId
        // Only on first creation, since after recreation the retained view model already holds the
        // collection.
        if (savedInstanceState == null) {
            viewModel.initialize(CollectionId(collection), IconifyIconService(IconifyModule.provideIconifyService()))
        }
        lifecycleScope.launch {
            viewModel.selectedItem.collect { item ->
                when (item) {
                    is LicenseListener.SelectItem -> {
                        setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", item.id))
                        finish()
                    }
                    // Finishes without setResult, which the caller sees as a cancel.
                    LicenseListener.Close -> finish()
                    else -> {}
                }
            }
        }
        setContent {
            KustomTheme {
                IconPickerUI(viewModel)
            }
        }
    }
}
