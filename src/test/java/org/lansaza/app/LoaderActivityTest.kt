package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.lansaza.lib.loader.LoaderPresetSettings
import org.junit.runner.RunWith
import org.lansaza.app.LoaderTests.await
import org.lansaza.app.LoaderTests.rows
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.PresetEntry
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J77: the loader, started by its action for a space, lists the presets in storage, filters them by tab, imports one and returns the chosen one. */
@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

    /** The loader reopens on the tab last chosen: start each test on the explore tab. */
    @After
    fun resetTab() = runBlocking {
        LoaderPresetSettings.getInstance(RuntimeEnvironment.getApplication())
            .putValue(LoaderPresetSettings.lastFilterKey, "explore")
    }

    private fun loaderIntent(data: Uri? = null) = Intent("org.lansaza.APP_LOADER", data)
        .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck")
        .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")

    @Test
    fun listsThePresetsInStorageAndReturnsTheChosenOne() {
        val preset = LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        LoaderTests.writePreset("widgets/other.kwgt", "Other")
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { rows(list).filterIsInstance<PresetEntry>() }

        await { presets().any { it.getTitle(activity) == "Clock" } }
        assertTrue(presets().none { it.getUrl().path!!.endsWith(".kwgt") })
        LoaderTests.click(list, presets().first { it.getUrl() == Uri.fromFile(preset) })

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals(Uri.fromFile(preset).toString(), result.getStringExtra("kustom.extra.PRESET_URI"))
        assertEquals("lockscreen_0", result.getStringExtra("kustom.extra.SPACE_ID"))
    }

    @Test
    fun importedPresetIsCopiedIntoStorageAndListed() {
        val source = LoaderTests.writePreset(File(RuntimeEnvironment.getApplication().cacheDir, "shared.klck").path, "Shared")
        val activity = Robolectric.buildActivity(LoaderActivity::class.java, loaderIntent(Uri.fromFile(source))).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val imported = File(Environment.getExternalStorageDirectory(), "Kustom/lockscreens/shared.klck")

        await { rows(list).any { it is PresetEntry && it.getUrl() == Uri.fromFile(imported) } }
        assertEquals(source.length(), imported.length())
    }

    @Test
    fun backupsTabListsOnlyTheAutosavedPresets() {
        LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        val backup = LoaderTests.writePreset("autosave/clock_backup.klck", "Clock backup")
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { rows(list).filterIsInstance<PresetEntry>().map { it.getUrl() } }
        await { presets().isNotEmpty() }
        assertFalse(Uri.fromFile(backup) in presets())

        activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId = R.id.filter_action_backups

        await { presets() == listOf(Uri.fromFile(backup)) }
    }
}
