/*
 * Starts TaskerLoadPresetActionActivity from the plug-in edit-setting action and plays the
 * loader's part. The activity is expected to start the app loader for a result and to ask for klck
 * presets. The test answers with an OK result carrying a preset URI. It then checks that the
 * activity finishes with OK and with a result intent whose blurb names the file and whose bundle
 * contains it.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tasker "load preset" edit screen: opens the loader and turns the chosen preset into the plug-in bundle. */
@RunWith(RobolectricTestRunner::class)
class TaskerLoadPresetActionActivityTest {

    @Test
    fun chosenPresetBecomesTheSettingBundle() {
        val app = RuntimeEnvironment.getApplication()
        // Resolving the action through the package manager confirms that the manifest routes it to
        // this activity.
        val intent = Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app.packageName)
        assertEquals(TaskerLoadPresetActionActivity::class.java.name,
            app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val activity = Robolectric.buildActivity(TaskerLoadPresetActionActivity::class.java, intent).setup().get()

        // Takes the intent that the activity started for a result during setup, so its action and
        // extras can be checked and answered.
        val loader = shadowOf(activity).nextStartedActivityForResult
        assertEquals("org.lansaza.APP_LOADER", loader.intent.action)
        assertEquals("klck", loader.intent.getStringExtra("kustom.loader.extra.PRESET_EXTENSION"))
        // Simulates the loader returning its choice, which should make the activity finish with
        // the plug-in result.
        shadowOf(activity).receiveResult(loader.intent, Activity.RESULT_OK,
            Intent().putExtra("kustom.extra.PRESET_URI", "file:///sdcard/Kustom/lockscreens/clock.klck"))

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The blurb shows only the URI's last path segment: clock.klck becomes "Set:
        // 'clock.klck'".
        assertEquals("Set: 'clock.klck'", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
        assertTrue(result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!.toString().contains("clock.klck"))
    }
}
