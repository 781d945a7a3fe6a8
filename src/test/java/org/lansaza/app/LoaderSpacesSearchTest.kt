/*
 * Checks two loader screens, each started as if for a result through startForResult. The spaces
 * screen is expected to finish by itself with lockscreen_0 as its result. The search screen lists
 * the storage presets, narrows them when text is set on its debounced field, and returns the
 * clicked preset's url.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.LoaderTests.await
import org.lansaza.app.LoaderTests.rows
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.widget.DebouncedEditText
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The spaces screen returns the device's one space; the search screen narrows the presets to the typed text. */
@RunWith(RobolectricTestRunner::class)
class LoaderSpacesSearchTest {

    @Test
    fun spacesScreenReturnsTheOnlySpace() {
        val activity = LoaderTests.startForResult(LoaderSpacesActivity::class.java, Intent("org.lansaza.APP_LOADER_SPACES"))

        // The screen finishes without any click, so the test only waits for it to finish before
        // reading the result.
        await { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("lockscreen_0", shadowOf(activity).resultIntent.getStringExtra("kustom.extra.SPACE_ID"))
    }

    @Test
    fun searchListsOnlyMatchingPresetsAndReturnsTheChosenOne() {
        LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/big_clock.klck", "Big Clock")
        val clock = LoaderTests.storageUrl("lockscreens/big_clock.klck")
        LoaderTests.writePreset("lockscreens/weather.klck", "Weather")
        val activity = LoaderTests.startForResult(LoaderSearchActivity::class.java,
            Intent("org.lansaza.APP_LOADER_SEARCH")
                .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck")
                .putExtra("kustom.extra.SPACE_ID", "lockscreen_0"))
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { rows(list).filterIsInstance<PresetEntry>() }
        // Both presets must show first, so the later single-row match proves that the typed text
        // removed Weather rather than Weather never being listed.
        await { presets().size == 2 && presets().any { it.getTitle(activity) == "Big Clock" } }

        // The field is debounced, so the filtered list comes later; await moves the main looper
        // clock forward in 100 ms steps, past the delay.
        activity.findViewById<DebouncedEditText>(R.id.loader_search).inputText = "clock"
        // Lower-case "clock" is expected to leave only the Big Clock preset.
        await { presets().map { it.getUrl() } == listOf(clock) }
        LoaderTests.click(list, presets()[0])

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The returned PRESET_URI is the same kfile url that storageUrl builds for the storage
        // path.
        assertEquals(clock.toString(), shadowOf(activity).resultIntent.getStringExtra("kustom.extra.PRESET_URI"))
    }
}
