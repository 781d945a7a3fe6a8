/*
 * Drives the advanced settings screen under Robolectric with a plain Application, finding rows in
 * its settings list by their shown title and acting on them. One test clicks the sign-in row and
 * checks that a screen is started for a result with the activity's sign-in request code. It then
 * feeds back a cancelled result and checks that nobody is signed in and the row still reads as
 * signed out. The other test stores the prefer-editor switch and reads it back, both from local
 * config and from the row.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.app.res.R;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.lib.appsettings.data.AppSettingsEntry;
import org.lansaza.lib.appsettings.model.AppSettingsAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedSettingsActivityTest {

    /**
     * Searches the adapter's entries in order and compares each title as resolved for this
     * activity, so the first match wins. A missing title fails the test with an AssertionError
     * instead of returning null.
     */
    private static AppSettingsEntry entry(AdvancedSettingsActivity activity, String title) {
        RecyclerView list = activity.findViewById(org.lansaza.app.settings.R.id.listview);
        for (AppSettingsEntry e : ((AppSettingsAdapter) list.getAdapter()).getEntries()) {
            if (title.equals(e.getTitle(activity))) return e;
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void signedOutLoginRowStartsGoogleSignInAndAFailedSignInLeavesItSignedOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvancedSettingsActivity.class);
        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup().get();
        // Idling the main looper runs the work the screen posted during setup, so the list is
        // filled before entry() searches it.
        shadowOf(Looper.getMainLooper()).idle();

        AppSettingsEntry login = entry(activity, activity.getString(R.string.settings_login));
        assertEquals(activity.getString(R.string.settings_login_not_logged_in), login.getSummary(activity));

        login.getOnClick().invoke(login);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(AdvancedSettingsActivity.Companion.getSignInRequestCode(), signIn.requestCode);

        // The sign-in screen comes back without an account: an error is shown, nobody is signed in
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        // The result is handled through the looper, so it is idled before the signed-in state and
        // the row are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(activity.getString(R.string.settings_login_not_logged_in),
                entry(activity, activity.getString(R.string.settings_login)).getSummary(activity));
    }

    @Test
    public void preferEditorSwitchIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AdvancedSettingsActivity.class);
        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AppSettingsEntry preferEditor = entry(activity, activity.getString(R.string.settings_onstartprefereditor));
        // The value is saved as the string "true" and the config key is checked at once. The row
        // is then looked up again after idling, and its value must now be Boolean TRUE rather than
        // a string.
        activity.saveEntryValue(preferEditor, "true");
        assertEquals("true", LocalConfigProvider.Companion.getConfigString(app, "settings_on_start_prefer_editor", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, entry(activity, activity.getString(R.string.settings_onstartprefereditor)).getValue());
    }
}
