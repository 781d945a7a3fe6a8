/*
 * Drives the loader activity under Robolectric against a storage folder chosen through the storage
 * picker, with preset archives written into it by the LoaderTests helpers. Each test picks storage
 * first, writes presets, and then starts the loader either as if for a result or the way another
 * app or onboarding would. It then polls the list adapter's rows with await until the background
 * listing settles. Assertions cover which rows appear, what a click returns or starts, and what
 * the count header says.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.lansaza.lib.editor.EditorContext
import org.lansaza.lib.editor.EditorTestHost
import org.lansaza.lib.editor.LockAdvancedEditorActivity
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
import org.lansaza.lib.loader.data.CountHeader
import org.lansaza.lib.loader.data.PresetEntry
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The loader, started by its action for a space, lists the presets of the storage the storage picker chose, filters them by tab, imports one, returns the chosen one or opens it in the editor. */
@RunWith(RobolectricTestRunner::class)
class LoaderActivityTest {

    /** The loader reopens on the tab last chosen: start each test on the explore tab. */
    @After
    fun resetTab() = runBlocking {
        // The reset is awaited under runBlocking, so the stored tab is written before the next
        // test builds its loader; a test that switched to backups or library would otherwise leave
        // the next test starting on that tab.
        LoaderPresetSettings.getInstance(RuntimeEnvironment.getApplication())
            .putValue(LoaderPresetSettings.lastFilterKey, "explore")
    }

    /**
     * Carries the preset extension and the space id; the first test checks that the space id comes
     * back in the result and that a kwgt file in the same storage is not listed.
     */
    private fun loaderIntent() = Intent("org.lansaza.APP_LOADER")
        .putExtra("kustom.loader.extra.PRESET_EXTENSION", "klck")
        .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")

    @Test
    fun listsThePresetsInStorageAndReturnsTheChosenOne() {
        // pickStorage must run before writePreset, since writePreset resolves relative paths
        // against the folder pickStorage chose and fails on a null storage otherwise.
        LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        // A preset with another extension in another folder, used to show that the list leaves it
        // out.
        LoaderTests.writePreset("widgets/other.kwgt", "Other")
        // startForResult sets a calling activity on the loader, so a click here ends in a returned
        // result rather than a started screen.
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // A lambda rather than a value, so each call reads the adapter's current items while await
        // polls.
        val presets = { rows(list).filterIsInstance<PresetEntry>() }

        // The list fills asynchronously; await advances the main looper in 100 ms steps for up to
        // 10 seconds until a Clock row shows.
        await { presets().any { it.getTitle(activity) == "Clock" } }
        assertTrue(presets().none { it.getUrl().path!!.endsWith(".kwgt") })
        // click first lays the list out at 1080 by 4000, so the row has a bound view holder to
        // click.
        LoaderTests.click(list, presets().first { it.getUrl() == LoaderTests.storageUrl("lockscreens/clock.klck") })

        // Choosing a preset when started for a result finishes the loader, in contrast with the
        // onboarding-style start in pickedPresetOpensInTheLauncherEditorWithItsModules, which
        // opens the editor.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The storage preset's url uses the kfile scheme with the authority that storageUrl
        // builds, followed by the path relative to the storage folder.
        assertEquals("kfile://org.lansaza.sdcard.000/lockscreens/clock.klck", result.getStringExtra("kustom.extra.PRESET_URI"))
        assertEquals("lockscreen_0", result.getStringExtra("kustom.extra.SPACE_ID"))
    }

    @Test
    fun presetInASubfolderOfTheStorageIsListed() {
        LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/mine/beta.klck", "Beta")
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)

        // Matches by url rather than by title, so the check holds only if the nested
        // lockscreens/mine path is kept in the url.
        await { rows(list).filterIsInstance<PresetEntry>().any { it.getUrl() == LoaderTests.storageUrl("lockscreens/mine/beta.klck") } }
    }

    @Test
    fun pickedPresetOpensInTheLauncherEditorWithItsModules() {
        val app = RuntimeEnvironment.getApplication()
        EditorTestHost.introSeen()
        // A paying user (storage presets open in the editor with PRO): the PRO key app is installed from the store
        listOf("com.android.vending", app.packageName + ".pro").forEach { pkg ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                // Each package gets an ApplicationInfo with the same package name, so the shadow
                // package manager reports it as installed.
                packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg }
            })
        }
        LoaderTests.pickStorage()
        // The third argument becomes the archive's preset_root: a root layer holding one text
        // module with id text1, which the editor check looks up later.
        LoaderTests.writePreset("lockscreens/aurora.klck", "Aurora", """{"internal_type": "RootLayerModule", "viewgroup_items": [
            {"internal_type": "TextModule", "internal_id": "text1", "text_expression": "Aurora text"}]}""")
        // As onboarding sends it: the loader's action with the space, not for a result
        val intent = Intent("org.lansaza.APP_LOADER").setPackage(app.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("kustom.extra.SPACE_ID", "lockscreen_0")
        // Built directly rather than through startForResult, so no calling activity is set and the
        // click below starts the editor instead of returning a result.
        val activity = Robolectric.buildActivity(LoaderActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val aurora = { rows(list).filterIsInstance<PresetEntry>().firstOrNull { it.getTitle(activity) == "Aurora" } }
        // The title comes from preset_info in the archive's preset.json, as written by
        // writePreset.
        await { aurora() != null }

        LoaderTests.click(list, aurora()!!)
        // The started intent is limited to this app's package, so resolveActivity looks it up only
        // in this app's manifest.
        val editorIntent = shadowOf(activity).nextStartedActivity.setPackage(app.packageName)
        assertEquals(LockAdvancedEditorActivity::class.java.name, app.packageManager.resolveActivity(editorIntent, 0)!!.activityInfo.name)
        // The editor is built from the very intent the loader started, so the preset url it
        // carries is the one the editor loads.
        val editor = Robolectric.buildActivity(LockAdvancedEditorActivity::class.java, editorIntent).setup().get()

        // Loading is asynchronous; the text1 module appears in the editor context only after the
        // preset_root has been read.
        await { EditorContext.getInstance(editor).getModule("text1") != null }
        assertEquals("Aurora text", EditorContext.getInstance(editor).getModule("text1")!!.getString("text_expression"))
    }

    @Test
    fun presetOpenedFromAnotherAppIsImportedAndListedAtOnce() {
        val app = RuntimeEnvironment.getApplication()
        val storage = LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        // An absolute path, so writePreset writes into the cache directory outside the storage,
        // standing for a file that another app holds.
        val source = LoaderTests.writePreset(File(app.cacheDir, "shared.klck").path, "Shared")
        // A file manager opens the preset file
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(source), "application/octet-stream").setPackage(app.packageName)
        // Confirms that the manifest routes ACTION_VIEW with this file uri and type to the loader
        // before the loader is built.
        assertEquals(LoaderActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(LoaderActivity::class.java, view).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { rows(list).filterIsInstance<PresetEntry>().map { it.getUrl() } }

        // Listed beside the preset that was in its folder before
        await { presets().containsAll(listOf(LoaderTests.storageUrl("lockscreens/clock.klck"), LoaderTests.storageUrl("lockscreens/shared.klck"))) }
        // Equal sizes show that the imported copy in lockscreens under the source's own file name
        // matches the source archive.
        assertEquals(source.length(), File(storage, "lockscreens/shared.klck").length())
    }

    @Test
    fun backupsTabListsOnlyTheAutosavedPresets() {
        LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        LoaderTests.writePreset("autosave/clock_backup.klck", "Clock backup")
        val backup = LoaderTests.storageUrl("autosave/clock_backup.klck")
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        val presets = { rows(list).filterIsInstance<PresetEntry>().map { it.getUrl() } }
        await { presets().isNotEmpty() }
        // On the starting explore tab the autosave preset is absent, so the later match shows that
        // the backups tab brings it in.
        assertFalse(backup in presets())

        // Setting selectedItemId fires the navigation listener as a tap would, which switches the
        // filter.
        activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId = R.id.filter_action_backups

        // Exact list equality, so the clock preset outside autosave must be gone as well.
        await { presets() == listOf(backup) }
    }

    @Test
    fun libraryCountHeaderCountsOnlyThePresets() {
        LoaderTests.pickStorage()
        LoaderTests.writePreset("lockscreens/clock.klck", "Clock")
        LoaderTests.writePreset("lockscreens/moon.klck", "Moon")
        val activity = LoaderTests.startForResult(LoaderActivity::class.java, loaderIntent())
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        // The tab is switched before waiting, so the rows awaited below are the library tab's.
        activity.findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).selectedItemId = R.id.filter_action_library
        // Reads the text of the first CountHeader row, or null while no header has been added yet.
        val header = { rows(list).filterIsInstance<CountHeader>().firstOrNull()?.text }

        // Waits until both presets and a header are in the rows, so the count read afterwards
        // covers both files.
        await { rows(list).filterIsInstance<PresetEntry>().size == 2 && header() != null }
        // "Lock screens - 2 items", or "Packs - 1 installed - 2 Lock screens" once the pack row shows
        assertTrue(header(), header()!!.contains(" - 2 "))
    }
}
