/*
 * Launches the LockKustomIntro activity through its APP_INTRO intent under Robolectric. The first
 * test checks that the intent resolves to that activity and that the welcome slide shows the app
 * name. It also checks that onDonePressed records the intro as shown, with the app's version code,
 * and finishes the activity. The second test runs a local HttpServer behind
 * HttpCall.serverOverride. Geocode requests get a one-result JSON built for the typed name, and
 * every other request is relayed to DataServersStandIn. It then picks Rome and New York by hand on
 * the location slide. Only the second test sets the two nullable fields, which tearDown clears and
 * stops.
 */
package org.lansaza.lib.intro

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.sun.net.httpserver.HttpServer
import android.widget.EditText
import java.net.InetSocketAddress
import java.net.URL
import java.util.TimeZone
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KEnv
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.HttpCall
import org.lansaza.stubs.servers.DataServersStandIn
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockKustomIntroTest {

    private var server: HttpServer? = null
    private var standIn: DataServersStandIn? = null

    @After
    fun tearDown() {
        // serverOverride is set on the class itself, so it is cleared before another test could
        // send requests to the stopped server.
        HttpCall.serverOverride = null
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        server?.stop(0)
        standIn?.close()
    }

    @Test
    fun slidesShowAndDoneMarksTheIntroShown() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_INTRO").setPackage(app.packageName)
        // Resolving through the package manager checks that the manifest maps APP_INTRO to this
        // activity class.
        assertEquals(
            LockKustomIntro::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        )
        val prefs = EditorPrefs.getInstance(app)
        // Clearing the flag first makes the later isIntroShown check prove that onDonePressed set
        // it.
        prefs.setIntroShown(false)
        val activity = Robolectric.buildActivity(LockKustomIntro::class.java, intent).setup().get()
        // Idling runs the pending main-thread work, so the first slide's view exists when
        // requireView reads it.
        shadowOf(Looper.getMainLooper()).idle()
        // first run: welcome, support, the missing permissions, the end slide
        assertTrue(activity.slides.size >= 3)
        // the welcome slide is on screen
        val welcome = activity.slides.first() as IntroSlide
        assertEquals(
            app.getString(org.lansaza.lib.R.string.app_name),
            welcome.requireView().findViewById<TextView>(org.lansaza.lib.R.id.title).text.toString()
        )
        assertFalse(activity.isFinishing)

        activity.onDonePressed(activity.slides.last())
        assertTrue(prefs.isIntroShown())
        // The stored intro version must equal the version code that KEnv reports for the app.
        assertEquals(KEnv.getVersionCode(app), prefs.getIntroVersion())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun locationSlideButtonPicksAPlaceByHand() {
        // the geocoder's answer for a name from a local server; the time zone from the servers' stand-in
        val standIn = DataServersStandIn.start().also { standIn = it }
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // override is set.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") {
                val uri = it.requestURI
                // Geocode requests are answered here. Rome in the query gives 41.9, 12.5, and any
                // other name gives New York's 40.71, -74.01, each as a single locality result.
                val answer = if (uri.path.startsWith("/maps/api/geocode")) {
                    val (name, lat, lon) = if (uri.query.contains("Rome")) Triple("Rome", 41.9, 12.5) else Triple("New York", 40.71, -74.01)
                    ("{\"results\":[{\"geometry\":{\"location\":{\"lat\":$lat,\"lng\":$lon}},\"address_components\":[" +
                        "{\"long_name\":\"$name\",\"short_name\":\"$name\",\"types\":[\"locality\"]}]}]}").toByteArray()
                } else URL(standIn.baseUrl + uri.rawPath + "?" + uri.rawQuery).readBytes()
                // The length given is the byte count of the answer, sent before the body, and
                // close ends the exchange.
                it.sendResponseHeaders(200, answer.size.toLong()); it.responseBody.write(answer); it.close()
            }
            start()
        }
        // All HttpCall traffic now goes to this local server, which relays non-geocode paths to
        // DataServersStandIn with their raw path and query.
        HttpCall.serverOverride = ("http://127.0.0.1:" + server!!.address.port)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_INTRO").setPackage(app.packageName)
        val activity = Robolectric.buildActivity(LockKustomIntro::class.java, intent).setup().get()
        // Picks the slide whose permissions include a location permission. first throws if there
        // is none.
        val slide = activity.slides.filterIsInstance<IntroSlide>().first { Permission.LOCATION.containsAnyPermission(it.permissions) }
        val index = activity.slides.indexOf(slide)

        // Rome lies an hour east of Greenwich, New York five hours west
        for ((name, hours) in listOf("Rome" to 1, "New York" to -5)) {
            // The pager is moved back to that slide each round, because a confirmed pick moves it
            // forward by one.
            activity.pager.currentItem = index
            shadowOf(Looper.getMainLooper()).idle()
            slide.requireView().findViewById<android.view.View>(org.lansaza.lib.R.id.button_left).performClick()
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.customView!!.findViewById<EditText>(org.lansaza.lib.R.id.search).setText(name)
            // The first positive click starts the search. The loop then waits, up to 200 rounds of
            // 25 ms, for the button to carry a tag under R.id.search, and the second click
            // confirms the pick.
            dialog.getActionButton(DialogAction.POSITIVE).performClick()
            for (i in 0 until 200) {
                if (dialog.getActionButton(DialogAction.POSITIVE).getTag(org.lansaza.lib.R.id.search) != null) break
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
            dialog.getActionButton(DialogAction.POSITIVE).performClick()

            // The pick is stored in location slot 0 of WeatherConfig.
            val location = WeatherConfig.getInstance(app).getLocation(0)
            assertTrue(location.name.startsWith(name))
            // The raw offset leaves out daylight saving, so Rome gives 1 × 3600000 = 3600000 ms
            // and New York gives -5 × 3600000 = -18000000 ms. The zone id is the failure message.
            assertEquals(location.timezoneId, hours * 3600000, TimeZone.getTimeZone(location.timezoneId).rawOffset)
            assertEquals(index + 1, activity.pager.currentItem)
        }
    }
}
