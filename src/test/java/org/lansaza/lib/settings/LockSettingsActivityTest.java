/*
 * Opens the lock screen settings screen and checks that its list holds the no-wake-on-notification
 * row followed by the dump row, and that tapping the first row stores true in the local config.
 */
package org.lansaza.lib.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.provider.LocalConfigProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockSettingsActivityTest {

    @Test
    public void noWakeRowSitsBeforeTheDumpRowAndATapStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LockSettingsActivity.class);
        LockSettingsActivity activity = Robolectric.buildActivity(LockSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(org.lansaza.app.settings.R.id.listview);
        // The list needs a measure and a layout before it binds its rows; without them getChildAt
        // would find no children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(org.lansaza.lib.R.id.title);
        TextView second = list.getChildAt(1).findViewById(org.lansaza.lib.R.id.title);
        assertEquals(activity.getString(org.lansaza.lockscreen.R.string.settings_nowakeonnotification), first.getText().toString());
        assertEquals(activity.getString(org.lansaza.lib.R.string.settings_dump), second.getText().toString());

        // The click writes straight to the config provider, since the assertion reads the stored
        // string "true" without idling the looper first.
        list.getChildAt(0).performClick();
        assertEquals("true", LocalConfigProvider.Companion.getConfigString(app, "settings_no_wake_on_notification", null));
    }
}
