/*
 * Starts settings activities under Robolectric and inspects their RecyclerView of IconListItem
 * rows. Each test idles the main looper after setup so that the list is populated. It then
 * measures and lays out the list with fixed bounds, so that row views exist as children. One test
 * clicks the first row of the debug screen and checks that the value reached the local config
 * store. The others find a row by its title and compare its displayed text.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import androidx.recyclerview.widget.RecyclerView;

import org.lansaza.lib.widget.IconListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.provider.LocalConfigProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void switchingASettingStoresIt() {
        Application app = RuntimeEnvironment.getApplication();
        DebugSettingsActivity activity = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(org.lansaza.app.settings.R.id.listview);
        // The debug screen has exactly five rows, and the low-memory key starts unset, so a later
        // "true" can only come from the click.
        assertEquals(5, list.getAdapter().getItemCount());
        assertNull(LocalConfigProvider.Companion.getConfigString(app, "settings_debug_low_memory", null));

        // Without a measure and layout pass the RecyclerView has no child views to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The first row is the one expected to toggle the low-memory setting; its stored value
        // appears once the main looper has run.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("true", LocalConfigProvider.Companion.getConfigString(app, "settings_debug_low_memory", null));
    }

    /** The clock mode row shows its title and its option's label (EnumLocalizer), not the key or the constant. */
    @Test
    public void clockModeRowShowsItsOptionLabel() {
        GeneralSettingsActivity activity = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(org.lansaza.app.settings.R.id.listview);
        list.measure(0, 0);
        // Only rows that are laid out become children, so the 4000-pixel height must reach the row
        // being searched for.
        list.layout(0, 0, 1000, 4000);
        String shown = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            IconListItem row = (IconListItem) list.getChildAt(i);
            // contentEquals compares the title's characters; if no row carries this title, shown
            // stays null and the assertion fails.
            if ("Clock mode".contentEquals(row.getTitle())) shown = row.getText().toString();
        }
        assertEquals("Automatic", shown);
    }

    /** A stored "Disabled" notification mode is shown as stored while no battery-optimization warning applies. */
    @Test
    public void storedDisabledNotificationModeIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Exempts the app from battery optimization before the screen starts, so the row reflects
        // the stored value.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The stored value is the constant name DISABLED, while the row is expected to show the
        // label Disabled.
        LocalConfigProvider.Companion.setConfigString(app, "settings_notifymode", "DISABLED");
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(org.lansaza.app.settings.R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        String shown = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            IconListItem row = (IconListItem) list.getChildAt(i);
            if ("Notification mode".contentEquals(row.getTitle())) shown = row.getText().toString();
        }
        assertEquals("Disabled", shown);
    }
}
