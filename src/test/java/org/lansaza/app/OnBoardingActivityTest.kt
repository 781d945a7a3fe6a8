/*
 * Exercises the onboarding activity by starting it through its manifest action, optionally with
 * the SLIDES extra, and waiting for the pager's adapter. The slides are prepared off the main
 * thread, so start idles the main looper in a loop until the adapter is set. Tests then press the
 * onboarding or slide buttons and read which activity or permission request followed. Two further
 * tests check the intro_shown flag in the editor preferences and the private shown-slides
 * accessors.
 */
package org.lansaza.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.widget.AdvancedViewPager
import org.lansaza.lib.widget.CheckableIconActionCard
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import resources.R

@RunWith(RobolectricTestRunner::class)
class OnBoardingActivityTest {

    /**
     * When given, slides is passed as the SLIDES extra; the tests pass one slide constant to reach
     * that slide's controls directly.
     */
    private fun start(slides: String? = null): OnBoardingActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("org.lansaza.APP_ONBOARDING").setPackage(app.packageName)
        slides?.let { intent.putExtra("kustom.onboarding.extra.SLIDES", it) }
        // Resolving the intent first checks that the manifest maps the action to
        // OnBoardingActivity in this package.
        assertEquals(
            OnBoardingActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        )
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java, intent).setup().get()
        // The slides are filtered off the main thread and posted back to it
        val pager = activity.findViewById<AdvancedViewPager>(R.id.onboarding_pager)
        // 500 rounds with 20 ms sleeps give the background work about 10 seconds before
        // assertNotNull fails the test.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (pager.adapter != null) break
            Thread.sleep(20)
        }
        assertNotNull(pager.adapter)
        return activity
    }

    @Test
    fun slidesAdvanceWithTheButton() {
        val activity = start()
        val pager = activity.findViewById<AdvancedViewPager>(R.id.onboarding_pager)
        // More than one slide is needed so the button has a next page to move to.
        assertTrue(pager.adapter!!.count > 1)
        assertEquals(0, pager.currentItem)
        activity.findViewById<View>(R.id.onboarding_button).performClick()
        // Idling runs any work posted by the click before currentItem is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun permissionSlideAsksForTheCheckedPermissions() {
        val activity = start(OnBoardingActivity.SLIDE_PERMISSIONS)
        // Checking the location card is what puts ACCESS_FINE_LOCATION into the request that the
        // button sends.
        activity.findViewById<CheckableIconActionCard>(R.id.support_permission_location).isChecked = true
        activity.findViewById<View>(R.id.onboarding_button).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull(request)
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        assertEquals(OnBoardingActivity.getPermissionRequestCode(), request.requestCode)
    }

    @Test
    fun storageStepStartsTheStoragePicker() {
        val activity = start(OnBoardingActivity.SLIDE_PICK_STORAGE)
        activity.findViewById<View>(R.id.storage_pick_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.DIALOG_STORAGE_PICKER", started.action)
        // The skip-intro extra defaults to false in this read, so the assertion fails unless the
        // button set it to true.
        assertTrue(started.getBooleanExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", false))
        assertEquals(
            StoragePickerActivity::class.java.name,
            activity.packageManager.resolveActivity(started, 0)!!.activityInfo.name
        )
    }

    @Test
    fun lastSlideOpensTheLoaderAndCloses() {
        // With only this slide shown it is also the last one, so the main button ends onboarding.
        val activity = start(OnBoardingActivity.SLIDE_EMERGENCY_UNLOCK)
        activity.findViewById<View>(R.id.onboarding_button).performClick()
        assertEquals("org.lansaza.APP_LOADER", shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFinishedIntroSkipsWelcomeAndCommunity() {
        // The intro's finish sets the "intro_shown" flag in the editor preferences (EditorPrefs)
        val editorPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("editor", Context.MODE_PRIVATE)
        // commit, unlike apply, writes the flag synchronously, before the activity reads it in
        // start.
        editorPrefs.edit().putBoolean("intro_shown", true).commit()
        val activity = start()
        val button = activity.findViewById<TextView>(R.id.onboarding_button)
        // The button no longer carries the welcome slide's lets-go text, which shows the pager no
        // longer opens on the welcome slide.
        assertNotEquals(activity.getString(R.string.support_onboarding_welcome_letsgo), button.text.toString())
        // The read defaults to true, so only a stored false passes: a flag that was removed rather
        // than set to false would fail here.
        assertFalse(editorPrefs.getBoolean("intro_shown", true))
    }

    @Test
    fun anEmptySetOfShownSlidesReadsBackEmpty() {
        val activity = start()
        val type = OnBoardingActivity::class.java
        // setShownSlides and getShownSlides are private, so the test reaches them by reflection
        // with access turned on.
        type.getDeclaredMethod("setShownSlides", Set::class.java).apply { isAccessible = true }
            .invoke(activity, emptySet<String>())
        val shown = type.getDeclaredMethod("getShownSlides").apply { isAccessible = true }.invoke(activity)
        // A written empty set must read back as an equal empty set; null or any other set fails.
        assertEquals(emptySet<String>(), shown)
    }
}
