/*
 * On first creation, picks what to export from the editor's preset: the layer named by the
 * MODULE_ID extra, or the root module. A KomponentModule is exported with the komponent variant
 * and its own preset info. Anything else takes the variant of the space in the intent, or the
 * default variant, together with the preset's info. View model events then drive the rest: Done
 * returns RESULT_OK, ShareImage opens a chooser, and MissingStorage opens the storage picker while
 * this screen stays open.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import org.lansaza.config.LicenseSettings
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.editor.EditorContext
import org.lansaza.lib.editor.PresetEditorSettings
import org.lansaza.lib.editor.presetexport.ui.DeviceChecks
import org.lansaza.lib.editor.presetexport.ui.PresetExportUI
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.theme.KustomTheme

/**
 * Host of the export screen (org.lansaza.DIALOG_PRESET_EXPORT): exports the editor's preset, or
 * the Komponent of the MODULE_ID extra, into the storage folder of the space's variant; RESULT_OK
 * once written.
 */
class PresetExportActivity : ComponentActivity() {

    private val viewModel: PresetExportViewModel by viewModels {
        viewModelFactory {
            initializer {
                PresetExportViewModel(
                    application,
                    PresetEditorSettings.getInstance(application),
                    MainSettings.getInstance(application),
                    LicenseSettings.getInstance(application),
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val preset = EditorContext.getInstance(this).preset
            val module = intent.getStringExtra("org.lansaza.extra.MODULE_ID")
                ?.let { preset.rootModule.findModuleById(it) as? LayerModule } ?: preset.rootModule
            // The check is on the chosen module, so with no MODULE_ID the export is still treated
            // as a Komponent when the root module is a KomponentModule.
            if (module is KomponentModule) {
                viewModel.setPresetVariant(PresetVariant.komponent())
                viewModel.setPresetInfo(module.buildPresetInfo())
            } else {
                // With no space id in the intent, the default variant is used.
                viewModel.setPresetVariant(SpaceId.fromIntent(intent)?.variant ?: PresetVariant.getDefault())
                viewModel.setPresetInfo(preset.presetInfo)
            }
            viewModel.setLayer(module)
        }
        viewModel.events.observe(this) { event ->
            when (event) {
                is DeviceChecks.Done -> {
                    setResult(RESULT_OK)
                    finish()
                }
                is DeviceChecks.ShareImage -> startActivity(Intent.createChooser(event.intent, null))
                is DeviceChecks.MissingStorage ->
                    startActivity(Intent("org.lansaza.DIALOG_STORAGE_PICKER").setPackage(packageName))
                else -> {}
            }
        }
        setContent {
            KustomTheme {
                PresetExportUI(viewModel) { finish() }
            }
        }
    }
}
