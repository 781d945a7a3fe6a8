/*
 * Builds its view model with a saved-state handle and the icon pack repository. On every creation
 * it gives the view model the icon configuration and two icon services, one for Iconify and one
 * for the icon packs folder. Two coroutines run in the lifecycle scope: one feeds the repository's
 * settings into the view model as they change, and the other turns view model events into the
 * result. CollectionSaved returns the event's URI and closes, while Error only shows a toast.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.launch
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.icomoon.IcomoonIconService
import org.lansaza.feature.icons.iconify.IconifyIconService
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.lib.iconpicker.pack.data.IconPackRepository
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerUI
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerUiEvent
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerViewModel
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.storage.StorageUris

/**
 * Host of the icon pack picker (org.lansaza.DIALOG_ICON_PACK_PICKER): lists the Iconify packs and
 * the icon font packs of the public "icons" folder; a storage pack is copied into the icons/ of
 * the space in kustom.extra.SPACE_ID. The caller gets the pack's kfile (or iconify) URI as
 * org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class IconPackPickerActivity : ComponentActivity() {

    private val viewModel: IconPackPickerViewModel by viewModels {
        viewModelFactory {
            initializer {
                // createSavedStateHandle works here because the initializer runs with the
                // activity's CreationExtras.
                IconPackPickerViewModel(application, createSavedStateHandle(), IconPackRepository.getInstance(application))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is not guarded by savedInstanceState, unlike the other pickers, so the
        // configuration and services are set again on each recreation.
        viewModel.setConfiguration(
            IconConfiguration(),
            listOf(IconifyIconService(IconifyModule.provideIconifyService()), IcomoonIconService(StorageUris.iconPacksFolder())),
        )
        lifecycleScope.launch {
            // Each collect suspends while its flow is open. If both ran in one coroutine, the
            // events collect would not start until the settings flow ended, so each gets its own
            // launch.
            IconPackRepository.getInstance(application).getSettings().collect { viewModel.applySettings(it) }
        }
        lifecycleScope.launch {
            // Only CollectionSaved closes the screen; after an Error the user stays in the picker.
            viewModel.events.collect { event ->
                when (event) {
                    is IconPackPickerUiEvent.CollectionSaved -> {
                        setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", event.uri))
                        finish()
                    }
                    is IconPackPickerUiEvent.Error ->
                        Toast.makeText(this@IconPackPickerActivity, event.message, Toast.LENGTH_LONG).show()
                    else -> {}
                }
            }
        }
        setContent {
            KustomTheme {
                IconPackPickerUI(viewModel)
            }
        }
    }
}
