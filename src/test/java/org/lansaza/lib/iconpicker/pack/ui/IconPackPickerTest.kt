/*
 * Opens IconPackPickerActivity for the space lockscreen_0, with a font pack (weather.ttf plus its
 * weather.json icon list) written into the icon packs folder. withWeatherPack prepares the folder
 * and a MockWebServer whose queued answer is an empty JSON object. It waits frame by frame for the
 * row showing Weather, hands that row to the test block, then tears the activity down and restores
 * IconifyModule.baseUrl. One test expects a pick to copy both files into the space and return a
 * kfile reference. The other deletes the JSON so that every tap fails with a toast.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.ExperimentalComposeUiApi
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.lib.iconpicker.idleFrame
import org.lansaza.app.IconPackPickerActivity
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.storage.StorageUris
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The icon pack picker as the icon pack preference opens it: a font pack is copied into the space. */
@RunWith(RobolectricTestRunner::class)
class IconPackPickerTest {

    /** Opens the picker for the space lockscreen_0 with the font pack "Weather" in the icons folder and hands [block] its row. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun withWeatherPack(block: (IconPackPickerActivity, SemanticsNode, File) -> Unit) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val folder = StorageUris.iconPacksFolder().apply { mkdirs() }
        File(folder, "weather.ttf").writeBytes(byteArrayOf(0, 1, 0, 0))
        File(folder, "weather.json").writeText("""{"icons":[{"properties":{"name":"sun","code":59648}}]}""")
        val server = MockWebServer()
        // The queued answer is an empty JSON object, so the Iconify side offers no pack that could
        // be taken for the Weather row.
        server.enqueue(MockResponse().setBody("{}"))
        server.start()
        IconifyModule.baseUrl = server.url("/").toString()
        // try/finally restores the shared baseUrl and shuts the server down even when the block's
        // assertions throw.
        try {
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent("org.lansaza.DIALOG_ICON_PACK_PICKER").setPackage(app.packageName)
                .putExtra("kustom.extra.SPACE_ID", "lockscreen_0")
            val controller = Robolectric.buildActivity(IconPackPickerActivity::class.java, intent).setup()
            val activity = controller.get()

            // The loading indicator animates without end: advance the clock frame by frame.
            var pack: SemanticsNode? = null
            for (i in 0 until 1500) {
                if (pack != null) break
                idleFrame()
                // The merged tree is searched, where the row's text descendants are folded into
                // the clickable node. This lets one node carry both the text Weather and the click
                // action.
                pack = composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull { node ->
                    node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Weather" } == true &&
                        node.config.getOrNull(SemanticsActions.OnClick) != null
                }
            }
            // pack!! fails the test here if no Weather row appeared within the 1500 frames.
            block(activity, pack!!, folder)
            // a screen left running keeps its loading animation on the shared Compose clock of later tests
            controller.pause().stop().destroy()
            repeat(10) { idleFrame() }
        } finally {
            IconifyModule.baseUrl = IconifyModule.DEFAULT_BASE_URL
            server.shutdown()
        }
    }

    @Test
    fun pickedPackIsCopiedIntoTheSpaceIcons() = withWeatherPack { activity, pack, _ ->
        pack.config[SemanticsActions.OnClick].action!!.invoke()
        // Frames run until the picker is finishing, for at most 500 frames.
        for (i in 0 until 500) {
            if (activity.isFinishing) break
            idleFrame()
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is a kfile URI whose authority names the space and whose path is icons/
        // followed by the font's file name.
        assertEquals("kfile://org.lansaza.space.lockscreen_0/icons/weather.ttf",
            shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))
        // The copy lands under filesDir/spaces/lockscreen_0/icons, and the JSON icon list is
        // copied along with the font.
        val icons = File(RuntimeEnvironment.getApplication().filesDir, "spaces/lockscreen_0/icons")
        assertTrue(File(icons, "weather.ttf").isFile && File(icons, "weather.json").isFile)
    }

    @Test
    fun eachFailedPickShowsItsMessage() = withWeatherPack { activity, pack, folder ->
        // The pack's icon list is gone: copying it fails on every tap
        File(folder, "weather.json").delete()
        // Each tap gets 50 frames to fail. Two toasts for two taps show that the second failure is
        // reported as well.
        repeat(2) {
            pack.config[SemanticsActions.OnClick].action!!.invoke()
            repeat(50) { idleFrame() }
        }

        // A failed copy does not finish the picker.
        assertTrue(!activity.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
