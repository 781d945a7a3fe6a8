/*
 * Reads the space id from the intent and closes at once when it is missing, before the view model,
 * whose factory needs the id, is first touched. The view model is built from a filter repository
 * and a group loader for the space and the optional preset archive extra. An optional sample text
 * becomes the first search query. Fonts picked in the UI or imported through the document picker
 * arrive as results, and a consumed result is turned into the kfile URI that goes back to the
 * caller.
 */
package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import java.io.File
import org.lansaza.config.SpaceId
import org.lansaza.lib.fontpicker.data.FontFilterRepository
import org.lansaza.lib.fontpicker.data.FontGroupLoader
import org.lansaza.lib.fontpicker.data.FontPickerData
import org.lansaza.lib.fontpicker.ui.FontPickerUI
import org.lansaza.lib.fontpicker.ui.FontPickerViewModel
import org.lansaza.lib.fontpicker.ui.FontPickerViewModelFactory
import org.lansaza.lib.theme.KustomTheme

/**
 * Host of the font picker (org.lansaza.DIALOG_FONT_PICKER) for the space in kustom.extra.SPACE_ID:
 * the picked or imported font is copied into the space's fonts folder and goes back as its kfile
 * URI in org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class FontPickerActivity : ComponentActivity() {

    /**
     * Lazy, so the intent is parsed once and both the view model factory and onCreate use the same
     * value.
     */
    private val spaceId: SpaceId? by lazy { SpaceId.fromIntent(intent) }

    private val viewModel: FontPickerViewModel by viewModels {
        val archive = intent.getStringExtra("kustom.extra.PRESET_ARCHIVE")?.let { File(it) }
        // The spaceId!! inside relies on onCreate returning before viewModel is touched when the
        // id is missing, since this factory only runs on first access.
        FontPickerViewModelFactory(
            application,
            FontPickerData(FontFilterRepository(), FontGroupLoader(spaceId, archive)),
            spaceId!!,
        )
    }

    /**
     * A cancelled import gives a null URI and is ignored, so the picker stays open.
     */
    private val importer = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { viewModel.importFromUri(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val space = spaceId ?: return finish()
        if (savedInstanceState == null) {
            // Seeds the search only on first creation; after recreation the retained view model
            // keeps its own state.
            intent.getStringExtra("kustom.extra.FONT_PICKER_SAMPLE_TEXT")?.let { viewModel.setSearchQuery(it) }
        }
        viewModel.resultsLiveData.observe(this) { result ->
            if (result.consumed) {
                val uri = Uri.Builder().scheme("kfile")
                    .authority("org.lansaza.space.${space.id}")
                    .appendPath("fonts")
                    .appendPath(result.fontName)
                    .build()
                setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", uri.toString()))
                finish()
            }
        }
        setContent {
            KustomTheme {
                FontPickerUI(
                    viewModel,
                    onImport = { importer.launch(arrayOf("font/*", "application/x-font-ttf", "application/octet-stream")) },
                    onBack = { finish() },
                )
            }
        }
    }
}
