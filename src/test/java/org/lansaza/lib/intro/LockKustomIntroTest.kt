package org.lansaza.lib.intro

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KEnv
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LockKustomIntroTest {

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
}
