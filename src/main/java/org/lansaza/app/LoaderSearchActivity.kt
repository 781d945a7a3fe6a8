/*
 * Search screen over the preset list, where typed text and feature choices are combined into one
 * SearchFilter. Keystrokes are debounced by DebouncedEditText and passed through fetch unchanged,
 * with null becoming an empty string; onSuccess then applies the text as a new filter. Choosing a
 * feature rebuilds the filter from the current text, so each path keeps the half the other one
 * set. Clicking a pack returns its uri to the caller and closes the screen.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import java.util.EnumSet
import org.lansaza.app.loader.R
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.model.filter.SearchFilter
import org.lansaza.lib.widget.DebouncedEditText

class LoaderSearchActivity : LoaderPresetListActivity() {

    private val loader_search: DebouncedEditText
        get() = findViewById(R.id.loader_search)

    private val searchListener = object : DebouncedEditText.DebouncedEditTextCallback<String> {

        override fun fetch(text: String?): String {
            return text ?: ""
        }

        // Carries over the features of the current filter when it is a SearchFilter, otherwise
        // uses an empty set, so a new search does not drop an active feature choice.
        override fun onSuccess(result: String) {
            setFilter(
                SearchFilter(
                    search = result,
                    features = (currentFilter as? SearchFilter)?.features ?: EnumSet.noneOf(
                        PresetFeatureEnum::class.java
                    )
                ), true
            )
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onError(error: Throwable) {
            super.onError(error)
        }
    }

    /**
     * A null feature clears the feature set; a non-null one replaces it with a one-element set, so
     * only one feature is active at a time.
     */
    override fun onFilterSelected(filter: PresetFeatureEnum?) {
        super.onFilterSelected(filter)
        setFilter(
            SearchFilter(
                search = loader_search.inputText.toString(),
                features = filter?.let { EnumSet.of(it) } ?: EnumSet.noneOf(
                    PresetFeatureEnum::class.java
                )
            )
        )
    }

    /**
     * The result intent holds only the pack uri, returned with RESULT_PRESET_SELECTED (2).
     */
    override fun onPackClicked(pack: PresetPack) {
        Intent().apply {
            data = pack.uri
            setResult(RESULT_PRESET_SELECTED, this)
        }
        finish()
    }

    override val activityTag: String = "loader"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_search_activity)

        // Binding to the lifecycle ties callbacks to this activity; a 200 ms debounce means a
        // filter is built only after typing pauses.
        loader_search.bindCallback(searchListener, lifecycle)
        loader_search.debounceTimeMillis = 200
        loader_search.requestFocus()

        // Starts with an empty search so the list shows before anything is typed.
        setFilter(SearchFilter(search = ""))
    }

    companion object {
        const val RESULT_PRESET_SELECTED = 2

        @JvmStatic
        fun createIntent(variant: PresetVariant, packageName: String): Intent {
            // Setting the package limits resolution of this action to that app.
            return Intent("org.lansaza.APP_LOADER_SEARCH").apply {
                putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.fileExtension)
                setPackage(packageName)
            }
        }
    }
}
