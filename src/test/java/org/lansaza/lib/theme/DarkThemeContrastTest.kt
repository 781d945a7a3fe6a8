package org.lansaza.lib.theme

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.graphics.ColorUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.app.FlowEditorActivity
import org.lansaza.app.FontPickerActivity
import org.lansaza.app.IconPickerActivity
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.lib.iconpicker.idleFrame
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** The editor's picker screens, in the app's dark theme, draw their buttons and icons apart from what they stand on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DarkThemeContrastTest {

    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<out Activity>? = null
    private var server: MockWebServer? = null

    @After
    fun destroy() {
        controller?.pause()?.stop()?.destroy()
        repeat(10) { idleFrame() }
        IconifyModule.baseUrl = IconifyModule.DEFAULT_BASE_URL
        server?.shutdown()
    }

    @Test
    fun flowEditorCancelStandsOutOfItsBar() {
        val intent = Intent("org.lansaza.DIALOG_FLOW_EDITOR").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.FLOW_EDITOR_FLOW", "{\"id\": \"flow1\", \"title\": \"Set\", \"triggers\": [], \"actions\": []}")
        val activity = Robolectric.buildActivity(FlowEditorActivity::class.java, intent).also { controller = it }.setup().get()
        assertStandsOutOfItsBar(activity, activity.getString(android.R.string.cancel))
    }

    @Test
    fun fontPickerCloseStandsOutOfItsBar() {
        val intent = Intent("org.lansaza.DIALOG_FONT_PICKER").setPackage(app.packageName)
            .putExtra("kustom.extra.SPACE_ID", SpaceId(PresetVariant.lockscreen(), 0).id)
        val activity = Robolectric.buildActivity(FontPickerActivity::class.java, intent).also { controller = it }.setup().get()
        assertStandsOutOfItsBar(activity, activity.getString(res.R.string.action_close))
    }

    @Test
    fun iconPickerIconsStandOutOfTheirTiles() {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // an Iconify set of one icon that, like Iconify's own bodies, fills with currentColor
                override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(when {
                    request.path!!.startsWith("/collections") -> """{"mdi":{"name":"Material","total":1,"samples":["square"],"category":"General"}}"""
                    request.path!!.startsWith("/collection?") -> """{"prefix":"mdi","total":1,"uncategorized":["square"]}"""
                    request.path!!.startsWith("/mdi.json") ->
                        """{"prefix":"mdi","width":24,"height":24,"icons":{"square":{"body":"<path d=\"M4 4h16v16H4z\" fill=\"currentColor\"/>"}}}"""
                    else -> "{}"
                })
            }
            start()
        }
        IconifyModule.baseUrl = server!!.url("/").toString()
        val intent = Intent("org.lansaza.DIALOG_ICON_PICKER").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.ICON_PICKER_PACK_ID", "iconify://mdi")
        val activity = Robolectric.buildActivity(IconPickerActivity::class.java, intent).also { controller = it }.setup().get()

        val icon = bounds(activity, "square")
        val shot = screenshot(activity)
        val drawn = shot.getPixel(icon.center.x.toInt(), icon.center.y.toInt())
        val tile = shot.getPixel(icon.left.toInt() + 1, icon.top.toInt() + 1)
        val contrast = ColorUtils.calculateContrast(drawn, tile)
        assertTrue("the icon draws at contrast $contrast with its tile", contrast >= 3)
    }

    /** Some pixel of the top-bar button described by [description] contrasts with the bar beside it (the empty space before the title). */
    private fun assertStandsOutOfItsBar(activity: Activity, description: String) {
        val button = bounds(activity, description)
        val shot = screenshot(activity)
        val bar = shot.getPixel(button.right.toInt() + 4, button.center.y.toInt())
        val strongest = (button.left.toInt().coerceAtLeast(0) until button.right.toInt()).maxOf { x ->
            (button.top.toInt().coerceAtLeast(0) until button.bottom.toInt()).maxOf { y -> ColorUtils.calculateContrast(shot.getPixel(x, y), bar) }
        }
        assertTrue("$description draws at contrast $strongest with its bar", strongest >= 3)
    }

    /** Where the node described by [description] lies in the window, once the screen shows it. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun bounds(activity: Activity, description: String): Rect {
        for (i in 0 until 1500) {
            idleFrame()
            composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(true)
                ?.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }
                ?.let { return it.boundsInWindow }
        }
        throw AssertionError("$description is not on screen")
    }

    private fun screenshot(activity: Activity): Bitmap {
        val root = activity.window.decorView
        return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }
}
