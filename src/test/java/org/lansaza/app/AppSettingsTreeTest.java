/*
 * Walks the settings screens as a user would. Each screen is built, its pending main-looper work
 * is run, a row is clicked by its title, and the intent that the click started is used to build
 * the next screen. One path goes from the settings action to weather, then to the provider list,
 * and picks a provider. The other opens the location picker for slot 2 and picks a place. Each
 * test reads the choice back from WeatherConfig and checks that the last screen is finishing.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.app.settings.R;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.appsettings.data.AppSettingsEntry;
import org.lansaza.lib.appsettings.model.AppSettingsAdapter;
import org.lansaza.lib.options.WeatherSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTreeTest {

    /**
     * Builds the activity through setup, then idles the main looper so that entries posted after
     * creation exist before click() searches them.
     */
    private static <T extends BaseSettingsActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the row titled [title] and returns the intent the screen started. */
    private static Intent click(BaseSettingsActivity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.listview);
        for (AppSettingsEntry e : ((AppSettingsAdapter) list.getAdapter()).getEntries()) {
            if (title.equals(e.getTitle(activity))) {
                // Invokes the entry's own click handler directly rather than going through its
                // view. The looper is idled so that a started activity is recorded before the next
                // started intent is taken; Robolectric gives null when nothing was started.
                e.getOnClick().invoke(e);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void weatherProviderChosenFromTheSettingsTreeIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("org.lansaza.APP_SETTINGS").setPackage(app.getPackageName());
        // Resolving the action first proves the manifest maps it to this activity, not merely that
        // the class can be built.
        assertEquals(AppSettingsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AppSettingsActivity settings = start(AppSettingsActivity.class, intent);

        Intent weatherIntent = click(settings, settings.getString(R.string.settings_weather));
        assertEquals(WeatherSettingsActivity.class.getName(), weatherIntent.getComponent().getClassName());
        WeatherSettingsActivity weather = start(WeatherSettingsActivity.class, weatherIntent);

        Intent providerIntent = click(weather, weather.getString(R.string.settings_weather_provider));
        WeatherProviderSettingsActivity provider = start(WeatherProviderSettingsActivity.class, providerIntent);
        // The provider row is found by the label WeatherSource gives YRNO for this context. The
        // returned intent is ignored, because the pick is checked through the stored config.
        click(provider, WeatherSource.YRNO.label(provider));

        assertEquals(WeatherSource.YRNO, WeatherConfig.Companion.getInstance(app).getWeatherSource());
        assertTrue(provider.isFinishing());
    }

    @Test
    public void locationPickedForASlotIsStoredUnderThatSlot() {
        Application app = RuntimeEnvironment.getApplication();
        LocationSettingsActivity locations = start(LocationSettingsActivity.class, new Intent(app, LocationSettingsActivity.class));
        Intent pickerIntent = click(locations, locations.getString(R.string.option_location_alt2));
        // The slot travels as an int extra. The default of -1 makes a missing extra fail the
        // assertion instead of passing as some other slot.
        assertEquals(2, pickerIntent.getIntExtra(LocationPickerSettingsActivity.EXTRA_LOCATION_INDEX, -1));

        // The history offers the default places; slot 2 (New York by default) takes Tokyo
        LocationPickerSettingsActivity picker = start(LocationPickerSettingsActivity.class, pickerIntent);
        click(picker, "Tokyo");

        // Reading slot 2 back by index shows that the picker wrote to the slot named in its extra.
        assertEquals("Tokyo", WeatherConfig.Companion.getInstance(app).getLocation(2).getName());
        assertTrue(picker.isFinishing());
    }
}
