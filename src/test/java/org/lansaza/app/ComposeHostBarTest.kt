/*
 * Builds each Compose screen with the intent its caller uses and checks that the activity has no
 * action bar. Each controller is then driven through pause, stop and destroy. The font picker gets
 * a space id, the flow editor gets a minimal flow JSON, and the crop screen gets a file URI to a
 * small PNG written into app storage.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A Compose screen draws its own top bar: its host window, started as its caller starts it, has no bar above it. */
@RunWith(RobolectricTestRunner::class)
class ComposeHostBarTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The class's simple name is the assertion message, so a failure names the screen that has a
     * bar.
     */
    private fun assertNoWindowBar(type: Class<out Activity>, intent: Intent) {
        val controller = Robolectric.buildActivity(type, intent).setup()
        assertNull(type.simpleName, controller.get().actionBar)
        // Each screen is destroyed before the next is built, so only one of them is live at a
        // time.
        controller.pause().stop().destroy()
    }

    @Test
    fun composeScreensHaveNoWindowBar() {
        assertNoWindowBar(FontPickerActivity::class.java, Intent("org.lansaza.DIALOG_FONT_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", SpaceId(PresetVariant.lockscreen(), 0).id))
        assertNoWindowBar(FlowEditorActivity::class.java, Intent("org.lansaza.DIALOG_FLOW_EDITOR").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.FLOW_EDITOR_FLOW", "{\"id\": \"flow1\", \"title\": \"Set\", \"triggers\": [], \"actions\": []}"))
        val image = File(app.filesDir, "image.png")
        // A 10 by 10 bitmap is compressed into a real PNG file, so the URI given to the crop
        // screen points at an actual image.
        image.outputStream().use { Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertNoWindowBar(BitmapCropActivity::class.java, Intent(app, BitmapCropActivity::class.java).setData(Uri.fromFile(image)))
    }
}
