/*
 * Checks that a preset manager screen started with an archive URI and a space id loads that preset
 * into the space. A one-entry .klck archive is written into a temporary document tree, which is
 * registered as the storage folder, and a kfile URI with the sdcard authority addresses it. A
 * minimal subclass records the title passed to onPresetReady. The test pumps the main looper until
 * that title arrives or ten seconds pass. It then checks the editor-tagged manager's preset, the
 * space's cached config and the cleared URI extra.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Looper
import android.provider.DocumentsContract
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.MainSettings
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.presetmanager.PresetManagerTest
import org.lansaza.lib.storagepicker.ui.StoragePickerTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A preset manager screen started with a preset URI and a space loads that preset into the space. */
@RunWith(RobolectricTestRunner::class)
class PresetManagerActivityTest {

    /** The smallest screen on the abstract base (the tree has no concrete one). */
    class TestPresetManagerActivity : PresetManagerActivity() {
        /**
         * Stays null until onPresetReady runs; the polling loop in the test waits on it.
         */
        var readyTitle: String? = null

        override fun onPresetReady(preset: org.lansaza.lib.render.Preset?, previousStateType: PresetManagerStateType?) {
            // The base handling runs first, so the title is recorded only after it.
            super.onPresetReady(preset, previousStateType)
            readyTitle = preset?.presetInfo?.title
        }
    }

    /**
     * Clears PresetManager's stored instances, so that a preset loaded here does not carry over
     * into another test.
     */
    @After
    fun tearDown() = PresetManager.clearInstances()

    @Test
    fun presetUriAndSpaceLoadThePresetIntoTheSpace() {
        val app = RuntimeEnvironment.getApplication()
        val space = OnScreenSpaceId(PresetVariant.lockscreen(), 0)
        // The preset archive in the storage folder, as the loader hands it over
        StoragePickerTest.FolderProvider.base = Files.createTempDirectory("docs").toFile()
        // The path root/lockscreens/clock.klck under the provider base matches the
        // /lockscreens/clock.klck path of the URI built below.
        val archive = File(StoragePickerTest.FolderProvider.base, "root/lockscreens/clock.klck")
        archive.parentFile!!.mkdirs()
        ZipOutputStream(FileOutputStream(archive)).use {
            it.putNextEntry(ZipEntry("preset.json"))
            // PresetManagerTest.JSON is the preset whose title the assertions expect to be Clock.
            it.write(PresetManagerTest.JSON.toByteArray())
            it.closeEntry()
        }
        Robolectric.setupContentProvider(StoragePickerTest.FolderProvider::class.java, "org.lansaza.test.presetmanager")
        val tree = DocumentsContract.buildTreeDocumentUri("org.lansaza.test.presetmanager", "root")
        app.contentResolver.takePersistableUriPermission(tree,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        MainSettings.get(app).setStorageUri(tree)
        // The kfile URI combines the sdcard authority for index 0 with the archive's path relative
        // to the storage folder root.
        val uri = "kfile://" + KFile.sdcardAuthority(0) + "/lockscreens/clock.klck"
        val intent = Intent(app, TestPresetManagerActivity::class.java)
            .putExtra("kustom.extra.PRESET_URI", uri)
            .putExtra("kustom.extra.SPACE_ID", space.toString())

        val activity = Robolectric.buildActivity(TestPresetManagerActivity::class.java, intent).setup().get()

        // The instance under EDITOR_TAG is the one whose current preset is checked once loading
        // ends.
        val manager = PresetManager.getInstance(app, PresetManager.EDITOR_TAG)
        // Alternates idling the main looper with short real sleeps, so that work off the main
        // looper can progress. The loop gives up after ten seconds and leaves the failure to the
        // assertions.
        val end = System.currentTimeMillis() + 10_000
        while (activity.readyTitle == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The manager's state is the failure message, so a timeout shows which state the load
        // stopped in.
        assertEquals("${manager.state.value}", "Clock", manager.currentPreset?.presetInfo?.title)
        // Reads the space's config back from the local cache under the space's file name; it must
        // contain the quoted title.
        val saved = LocalConfigProvider.openCacheInput(app, "config", space.fileName)!!
            .bufferedReader().use { it.readText() }
        assertTrue(saved, saved.contains("\"Clock\""))
        assertEquals("Clock", activity.readyTitle)
        // The URI was handed over once: a later resume loads the space, not the archive again
        assertEquals(null, activity.intent.getStringExtra("kustom.extra.PRESET_URI"))
    }
}
