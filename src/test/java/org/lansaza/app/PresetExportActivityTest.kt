/*
 * Drives the preset export screen end to end under Robolectric. A preset JSON is written to the
 * editor's config output and loaded through the preset manager, and a temporary document tree is
 * installed as the storage folder. The screen is then started from its intent action. The test
 * finds the Compose node that shows Export, clicks it through its semantics action and waits for
 * the activity to finish. It checks that a .klck archive holding preset.json was written under the
 * lockscreens folder. The load must reach PRESET_LOADED before the screen is started.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.MainSettings
import org.lansaza.lib.AppSettings
import org.lansaza.lib.editor.EditorContext
import org.lansaza.lib.editor.EditorPresetManager
import org.lansaza.lib.editor.EditorPresetState
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.lib.iconpicker.idleFrame
import org.lansaza.lib.storagepicker.ui.StoragePickerTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Compose export screen, started by its action, exports the editor's preset into the storage folder. */
@RunWith(RobolectricTestRunner::class)
class PresetExportActivityTest {

    /**
     * A minimal preset: the title "Test Clock" and a single text module under the root layer.
     */
    private val preset = """{"preset_info":{"title":"Test Clock"},"preset_root":{"internal_type":"RootLayerModule",""" +
        """"viewgroup_items":[{"internal_type":"TextModule","internal_id":"text1","text_expression":"Hello"}]}}"""

    /**
     * Polls a condition and advances one Compose frame between checks, for up to 600 frames; if
     * the condition still fails after the last frame, the final assertion fails the test.
     */
    private fun until(done: () -> Boolean) {
        for (i in 0 until 600) {
            if (done()) break
            idleFrame()
        }
        assertTrue(done())
    }

    @Test
    fun exportButtonWritesThePresetArchive() {
        val app = RuntimeEnvironment.getApplication()
        val editor = EditorContext.getInstance(app)
        // Writes the preset where the editor's render info points, before the load is queued.
        AppSettings.getInstance(app).openConfigOutput(editor.renderInfo).use { it.write(preset.toByteArray()) }
        val states = mutableListOf<EditorPresetState.State>()
        val manager = EditorPresetManager.getInstance(app)
        // Records every state the manager publishes, so the wait below still sees PRESET_LOADED
        // even if a later state follows it.
        manager.observeState().subscribe { states.add(it.state) }
        // queueLoadPreset is called through reflection with accessibility forced on, and true is
        // passed as its Boolean argument.
        EditorPresetManager::class.java.getDeclaredMethod("queueLoadPreset", Boolean::class.java)
            .apply { isAccessible = true }.invoke(manager, true)
        until { states.contains(EditorPresetState.State.PRESET_LOADED) }

        // A temporary directory backs the test document provider; the tree's root document is the
        // "root" subfolder created next.
        StoragePickerTest.FolderProvider.base = Files.createTempDirectory("docs").toFile()
        File(StoragePickerTest.FolderProvider.base, "root").mkdirs()
        // Registers the provider under the same authority used to build the tree URI. The test
        // then takes persistable read and write permission on that tree and stores it as the app's
        // storage folder.
        Robolectric.setupContentProvider(StoragePickerTest.FolderProvider::class.java, "org.lansaza.test.presetexport")
        val tree = DocumentsContract.buildTreeDocumentUri("org.lansaza.test.presetexport", "root")
        app.contentResolver.takePersistableUriPermission(tree,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        MainSettings.get(app).setStorageUri(tree)

        // Starting through the action instead of the class also checks the manifest, since the
        // resolve below must land on PresetExportActivity.
        val intent = Intent("org.lansaza.DIALOG_PRESET_EXPORT").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")
        assertEquals(PresetExportActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(PresetExportActivity::class.java, intent).setup().get()
        // Searches the merged semantics tree for a node that both shows the text Export and
        // carries a click action; it yields null until the screen has composed such a node.
        val exportNode = {
            composeRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Export" } == true &&
                    node.config.getOrNull(SemanticsActions.OnClick) != null
            }
        }
        until { exportNode() != null }
        // Invokes the click action directly instead of dispatching touch input.
        exportNode()!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits for the activity to finish before the result code and the written file are
        // checked.
        until { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The archive is expected in the lockscreens folder under the tree root, named from the
        // title with its space turned into an underscore: "Test Clock" gives Test_Clock.klck.
        val exported = File(StoragePickerTest.FolderProvider.base, "root/lockscreens/Test_Clock.klck")
        assertTrue(exported.exists())
        ZipFile(exported).use { assertNotNull(it.getEntry("preset.json")) }
    }
}
