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
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KEnv
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.HttpCall
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockKustomIntroTest {

    private var server: HttpServer? = null

    @After
    fun tearDown() {
        HttpCall.serverOverride = null
        server?.stop(0)
    }

    @Test
    fun slidesShowAndDoneMarksTheIntroShown() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_INTRO").setPackage(app.packageName)
        assertEquals(
            LockKustomIntro::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        )
        val prefs = EditorPrefs.getInstance(app)
        prefs.setIntroShown(false)
        val activity = Robolectric.buildActivity(LockKustomIntro::class.java, intent).setup().get()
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
        assertEquals(KEnv.getVersionCode(app), prefs.getIntroVersion())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun locationSlideButtonPicksAPlaceByHand() {
        // the geocoder's answer for "Rome", from a local server
        val answer = ("{\"results\":[{\"geometry\":{\"location\":{\"lat\":41.9,\"lng\":12.5}},\"address_components\":[" +
            "{\"long_name\":\"Rome\",\"short_name\":\"Rome\",\"types\":[\"locality\"]}]}]}").toByteArray()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, answer.size.toLong()); it.responseBody.write(answer); it.close() }
            start()
        }
        HttpCall.serverOverride = ("http://127.0.0.1:" + server!!.address.port)
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_INTRO").setPackage(app.packageName)
        val activity = Robolectric.buildActivity(LockKustomIntro::class.java, intent).setup().get()
        val slide = activity.slides.filterIsInstance<IntroSlide>().first { Permission.LOCATION.containsAnyPermission(it.permissions) }
        val index = activity.slides.indexOf(slide)
        activity.pager.currentItem = index
        shadowOf(Looper.getMainLooper()).idle()

        slide.requireView().findViewById<android.view.View>(org.lansaza.lib.R.id.button_left).performClick()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.customView!!.findViewById<EditText>(org.lansaza.lib.R.id.search).setText("Rome")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        for (i in 0 until 200) {
            if (dialog.getActionButton(DialogAction.POSITIVE).getTag(org.lansaza.lib.R.id.search) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick()

        assertTrue(WeatherConfig.getInstance(app).getLocation(0).name.startsWith("Rome"))
        assertEquals(index + 1, activity.pager.currentItem)
    }
}
