/*
 * Drives a PresetManager through its request channel and watches its state flow. sendRequest
 * queues load and save requests, and await polls the state while it drains the main looper.
 * Instances are shared per tag, so tearDown clears them after each test. The tests cover loading
 * from text, reloading, an empty space, saving and reloading into a new instance, and loading an
 * archive found by path.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.storage.SpaceStorage
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.lansaza.lib.presetmanager.PresetManager.Companion.PresetManagerTag
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Load requests through the preset manager's request channel. */
@RunWith(RobolectricTestRunner::class)
class PresetManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every test works on lock screen variant slot 0.
     */
    private val space = OnScreenSpaceId(PresetVariant.lockscreen(), 0)
    /**
     * JUnit builds a new test object for each test, so each test gets the instance for tag "test"
     * after the previous test cleared all instances.
     */
    private val manager = PresetManager.getInstance(context, PresetManagerTag("test"))

    @After
    fun tearDown() = PresetManager.clearInstances()

    /**
     * Polls for up to 10 seconds: it drains the main looper so posted work runs, returns the state
     * once its type matches, and otherwise sleeps 10 ms. On timeout it throws an AssertionError
     * that shows the last state.
     */
    private fun await(type: PresetManagerStateType, manager: PresetManager = this.manager): PresetManagerState {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            manager.state.value.takeIf { it.type == type }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("state stayed ${manager.state.value}")
    }

    @Test
    fun loadRequestMovesTheStateToLoadedWithThePreset() {
        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Text(JSON)))

        await(PresetManagerStateType.PRESET_CHANGED)
        // The title comes from the preset_info block of JSON.
        assertEquals("Clock", manager.currentPreset!!.presetInfo.title)
        assertNotNull(manager.getModule("t1"))
    }

    @Test
    fun moduleLookupAfterAReloadGivesTheNewPresetsModule() {
        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Text(JSON)))
        await(PresetManagerStateType.PRESET_CHANGED)
        val first = manager.currentPreset
        assertNotNull(manager.getModule("t1"))

        // The new preset keeps module id t1 but changes the text, so its module is a different
        // object.
        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Text(JSON.replace("Hello", "Bye"))))
        val end = System.currentTimeMillis() + 10_000
        // The state may still read PRESET_CHANGED from the first load, so the test first waits for
        // currentPreset to change identity; otherwise await would return at once.
        while (manager.currentPreset === first && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        await(PresetManagerStateType.PRESET_CHANGED)

        // assertSame shows that getModule returns the module held in the new root, not one kept
        // from the first preset.
        assertSame(manager.currentPreset!!.rootModule!!.findModuleById("t1"), manager.getModule("t1"))
    }

    @Test
    fun spaceWithoutSavedPresetGivesNoPreset() {
        // With no source given, the load reads the space, which holds no saved preset.
        manager.sendRequest(PresetManagerIOLoadRequest(space, null))

        await(PresetManagerStateType.NO_PRESET)
    }

    @Test
    fun savedPresetLoadsBackFromTheSpace() {
        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Text(JSON)))
        await(PresetManagerStateType.PRESET_CHANGED)
        manager.sendRequest(PresetManagerIOSaveRequest(space, false))
        await(PresetManagerStateType.READY)
        // After clearing, the new manager holds nothing in memory and has to read the preset back
        // from the space.
        PresetManager.clearInstances()

        val other = PresetManager.getInstance(context, PresetManagerTag("other"))
        other.sendRequest(PresetManagerIOLoadRequest(space, null))

        await(PresetManagerStateType.PRESET_CHANGED, other)
        assertEquals("Clock", other.currentPreset!!.presetInfo.title)
    }

    /** A preset archive held in a space loads its own preset.json, not the space's. */
    @Test
    fun archiveInASpaceLoadsItsOwnPreset() {
        val root = SpaceStorage[space].getRoot(context)
        root.mkdirs()
        // The space's own preset is titled Clock, so reading the title Archived proves the
        // archive's entry was loaded.
        File(root, "preset.json").writeText(JSON)
        val archive = File(root, "presets/mine.klck")
        archive.parentFile!!.mkdirs()
        // use closes the zip, so the entry is fully written before the load starts.
        ZipOutputStream(FileOutputStream(archive)).use { zip ->
            zip.putNextEntry(ZipEntry("preset.json"))
            zip.write(JSON.replace("Clock", "Archived").toByteArray())
            zip.closeEntry()
        }
        // The archive is addressed as a KFile URI inside the space, not as a raw file path.
        val uri = KFile.Builder().setSpace(space).appendPath("presets/mine.klck").build().uriString

        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Path(uri)))

        await(PresetManagerStateType.PRESET_CHANGED)
        assertEquals("Archived", manager.currentPreset!!.presetInfo.title)
    }

    companion object {
        const val JSON = "{\"preset_info\": {\"version\": 17, \"title\": \"Clock\"}," +
            " \"preset_root\": {\"viewgroup_items\": [" +
            "{\"internal_type\": \"TextModule\", \"internal_id\": \"t1\", \"text_expression\": \"Hello\"}]}}"
    }
}
