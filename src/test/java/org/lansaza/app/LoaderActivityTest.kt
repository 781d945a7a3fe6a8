package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.LoaderTests.await
import org.lansaza.app.LoaderTests.rows
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.PresetEntry
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J77: the loader, started by its action for a space, lists the presets in storage, imports one and returns the chosen one. */
@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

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

        await { presets().isNotEmpty() && presets()[0].getTitle(activity) == "Clock" }
        assertEquals(listOf(Uri.fromFile(preset)), presets().map { it.getUrl() })
        LoaderTests.click(list, presets()[0])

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
}
