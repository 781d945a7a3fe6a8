/*
 * Opens the font picker activity through its intent for one space and drives its Compose screen
 * through semantics nodes. start builds and resolves the intent, step advances one frame, click
 * waits for a clickable node with the given text and invokes it, and awaitResult waits for the
 * activity to finish and returns its result value. The three tests pick a font from a preset
 * archive, from an imported document and from the space's own fonts folder. Each expects the same
 * kfile URI into that space's fonts folder.
 */
package org.lansaza.lib.fontpicker.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.FontPickerActivity
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.storage.SpaceStorage
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The font picker as the font preference opens it, for one space. */
@RunWith(RobolectricTestRunner::class)
class FontPickerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val space = SpaceId(PresetVariant.lockscreen(), 0)
    /**
     * This is a getter, so the folder is looked up again on every read.
     */
    private val fontsFolder: File get() = SpaceStorage.create(space).getFolder(app, "fonts")
    private val fontName = "NotoSansTagalog-Regular.ttf"

    /**
     * Copies the test resource of that name, found next to this class, into dir and returns the
     * copy. The !! fails the test at once if the resource cannot be opened.
     */
    private fun fontFile(dir: File): File = File(dir, fontName).apply {
        FontPickerTest::class.java.getResourceAsStream(fontName)!!.use { input -> outputStream().use { input.copyTo(it) } }
    }

    private fun start(extras: Intent.() -> Unit = {}): FontPickerActivity {
        val intent = Intent("org.lansaza.DIALOG_FONT_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", space.id).apply(extras)
        // Checks that the manifest routes the action to FontPickerActivity before building it. The
        // controller is kept so the @After method can tear the activity down.
        assertEquals(FontPickerActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        return Robolectric.buildActivity(FontPickerActivity::class.java, intent).also { controller = it }.setup().get()
    }

    private var controller: ActivityController<FontPickerActivity>? = null

    /**
     * The loading indicator of a pick still animates when the test ends: destroying the screen and
     * running its last frames leaves Compose's shared main dispatcher idle for the next tests.
     */
    @After
    fun destroy() {
        controller?.pause()?.stop()?.destroy()
        repeat(10) { step() }
    }

    /**
     * One frame, task by task: while the loading indicator animates, every frame asks for the next
     * at once, so idling the looper for a time span would never return.
     */
    private fun step() {
        Thread.sleep(5)
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
        val looper = shadowOf(Looper.getMainLooper())
        // Each step runs at most 50 tasks because the animation keeps queueing new ones. Each step
        // also moves the clock 16 ms, one frame at 60 frames per second.
        repeat(50) { if (!looper.isIdle) looper.runOneTask() }
    }

    /** Clicks the row or button that shows [text]; the list fills as the sources load. */
    private fun click(activity: Activity, text: String) {
        var row: SemanticsNode? = null
        for (i in 0 until 400) {
            if (row != null) break
            step()
            // Searches the unmerged semantics tree for a node with a click action whose text
            // equals the given text exactly or whose content description contains it, for up to
            // 400 steps.
            row = composeRoot(activity.window.decorView)?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull { node ->
                node.config.getOrNull(SemanticsActions.OnClick) != null &&
                    (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                        node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true)
            }
        }
        // If no node turned up within those steps, row!! throws here.
        row!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun awaitResult(activity: Activity): String? {
        for (i in 0 until 400) {
            if (activity.isFinishing) break
            step()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The picked value comes back as a string extra of the result intent, read only after
        // RESULT_OK is asserted.
        return shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT")
    }

    @Test
    fun fontOfThePresetIsCopiedIntoTheSpaceAndPicked() {
        val archive = File(app.cacheDir, "test.klck")
        // The archive is a zip holding the font under fonts/. The picker gets the archive's path
        // as an extra and copies the font into the space when it is picked.
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("fonts/$fontName"))
            zip.write(fontFile(app.filesDir).readBytes())
        }
        val activity = start { putExtra("kustom.extra.PRESET_ARCHIVE", archive.path) }

        click(activity, "NotoSansTagalog")

        assertEquals("kfile://org.lansaza.space.${space.id}/fonts/$fontName", awaitResult(activity))
        assertTrue(File(fontsFolder, fontName).length() > 0)
    }

    @Test
    fun importedFontLandsInTheFontsFolderAndIsPicked() {
        val picked = fontFile(app.cacheDir)
        val activity = start()
        click(activity, activity.getString(res.R.string.font_import))

        // The import button asks for a document, and the test answers with a file URI to the copy
        // in the cache folder. The imported file must then match that copy's length.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        assertEquals("kfile://org.lansaza.space.${space.id}/fonts/$fontName", awaitResult(activity))
        assertEquals(picked.length(), File(fontsFolder, fontName).length())
    }

    @Test
    fun pickingAFontOfTheSpaceKeepsItsFile() {
        val font = fontFile(fontsFolder)
        val activity = start()

        click(activity, "NotoSansTagalog")

        assertEquals("kfile://org.lansaza.space.${space.id}/fonts/$fontName", awaitResult(activity))
        assertEquals(5708L, font.length())
    }
}
