/*
 * Drives IconPickerActivity under Robolectric against a MockWebServer whose dispatcher builds
 * Iconify-style JSON from the mutable names list, so a test can resize the collection before it
 * launches the activity. startServer points the shared IconifyModule.baseUrl at the server, and
 * stopServer restores the default. Each test launches the activity with a pack id. It then
 * alternates idleFrame with a fresh semantics query until the wanted node appears, bounded by a
 * loop count. Each test ends by destroying the activity and idling ten more frames.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.lib.iconpicker.idleFrame
import org.lansaza.app.IconPickerActivity
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The icon picker as the icon preference opens it: an Iconify collection from a local stand-in server. */
@RunWith(RobolectricTestRunner::class)
class IconPickerTest {

    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own server,
     * started in startServer and shut down in stopServer.
     */
    private val server = MockWebServer()

    /** The icons of the stand-in collection "mdi". */
    private var names = listOf("home", "star")

    @Before
    fun startServer() {
        // The dispatcher reads names when each request arrives, so the 200 names set at the start
        // of pickerOpensAtTheSavedPosition show up in every answer.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A null path falls back to an empty string, which matches no branch and gets the
                // empty JSON object.
                val path = request.path ?: ""
                return MockResponse().setBody(when {
                    path.startsWith("/collections") ->
                        """{"mdi":{"name":"Material Design Icons","total":${names.size},"samples":["home"],"category":"General"}}"""
                    path.startsWith("/collection?prefix=mdi") ->
                        """{"prefix":"mdi","total":${names.size},"uncategorized":[${names.joinToString(",") { "\"$it\"" }}]}"""
                    // With more than two names, an icon body is generated for every name, all with
                    // the same path. With two or fewer, the fixed home and star bodies are
                    // returned.
                    path.startsWith("/mdi.json") && names.size > 2 ->
                        """{"prefix":"mdi","width":24,"height":24,"icons":{${names.joinToString(",") { "\"$it\":{\"body\":\"<path d=\\\"M10 20v-6h4v6\\\"/>\"}" }}}}"""
                    path.startsWith("/mdi.json") ->
                        """{"prefix":"mdi","width":24,"height":24,"icons":{"home":{"body":"<path d=\"M10 20v-6h4v6\"/>"},"star":{"body":"<path d=\"M12 2L15 8\"/>"}}}"""
                    else -> "{}"
                })
            }
        }
        server.start()
        IconifyModule.baseUrl = server.url("/").toString()
    }

    @After
    fun stopServer() {
        IconifyModule.baseUrl = IconifyModule.DEFAULT_BASE_URL
        server.shutdown()
    }

    @Test
    @OptIn(ExperimentalComposeUiApi::class)
    fun pickedIconComesBackAsNameAndProvider() {
        val app = RuntimeEnvironment.getApplication()
        // The pack id names the collection mdi, the only prefix the dispatcher answers for.
        val intent = Intent("org.lansaza.DIALOG_ICON_PICKER").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.ICON_PICKER_PACK_ID", "iconify://mdi?name=Material")
        val controller = Robolectric.buildActivity(IconPickerActivity::class.java, intent).setup()
        val activity = controller.get()

        // The loading indicator animates without end: advance the clock frame by frame.
        var star: SemanticsNode? = null
        // Up to 1500 frames of 20 ms on the main clock, about 30 seconds, bound the wait. The
        // query runs again after every frame because composeRoot gives null until the content is
        // set.
        for (i in 0 until 1500) {
            if (star != null) break
            idleFrame()
            // measureAndLayoutForTest brings layout up to date before the semantics tree is read.
            // The unmerged tree is searched for a node whose content description is exactly the
            // single name star.
            star = composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(false)
                ?.firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("star") }
        }
        // Invokes the click action directly instead of sending a touch. If star was never found
        // within the loop, the !! fails the test here with a NullPointerException.
        star!!.config[SemanticsActions.OnClick].action!!.invoke()
        // Frames run until the activity reports it is finishing, for at most 500 frames.
        for (i in 0 until 500) {
            if (activity.isFinishing) break
            idleFrame()
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result joins the icon name and the collection prefix with '#': star from mdi gives
        // star#mdi.
        assertEquals("star#mdi", shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))
        // Tearing the screen down and idling ten frames keeps this activity's frames from running
        // on into the next test.
        controller.pause().stop().destroy()
        repeat(10) { idleFrame() }
    }

    @Test
    @OptIn(ExperimentalComposeUiApi::class)
    fun pickerOpensAtTheSavedPosition() {
        // 200 names select the generated-body branch of the dispatcher. They also make the grid
        // long enough that icon0 can be off screen while icon100 is shown.
        names = (0 until 200).map { "icon$it" }
        val app = RuntimeEnvironment.getApplication()
        // saveScrollPosition runs inside runBlocking, so position 100 with offset 0 for mdi is
        // stored before the activity is built.
        runBlocking { IconPickerSettings.getInstance(app).saveScrollPosition(100, 0, "mdi") }
        val intent = Intent("org.lansaza.DIALOG_ICON_PICKER").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.ICON_PICKER_PACK_ID", "iconify://mdi?name=Material")
        val controller = Robolectric.buildActivity(IconPickerActivity::class.java, intent).setup()
        val activity = controller.get()

        var shown: List<String> = emptyList()
        for (i in 0 until 1500) {
            if ("icon100" in shown) break
            idleFrame()
            // Collects the first content description of every node that has one. The ?:
            // emptyList() keeps the loop going while no Compose root exists yet.
            shown = composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner?.getAllSemanticsNodes(false)
                ?.mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() } ?: emptyList()
        }

        // On failure the message lists what was shown. Requiring icon0 to be absent proves the
        // grid opened scrolled, rather than at the top with icon100 also laid out.
        assertTrue(shown.toString(), "icon100" in shown && "icon0" !in shown)
        controller.pause().stop().destroy()
        repeat(10) { idleFrame() }
    }
}
