/*
 * Inserts three battery samples through the content resolver: times 1000, 2000 and 3000, with
 * levels 50, 60 and 70. It reads them back through the default URI, a URI with a time appended,
 * and the last-before URI. It also checks the MIME type the provider reports.
 */
package org.lansaza.lib.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsProviderTest {

    /**
     * Only time, level and plugged vary; status, temperature and voltage are the same for every
     * sample.
     */
    private static ContentValues sample(long time, int level, int plugged) {
        ContentValues values = new ContentValues();
        values.put(BatteryStatsContract.BatteryColumns.TIME, time);
        values.put(BatteryStatsContract.BatteryColumns.STATUS, 2);
        values.put(BatteryStatsContract.BatteryColumns.PLUGGED, plugged);
        values.put(BatteryStatsContract.BatteryColumns.LEVEL, level);
        values.put(BatteryStatsContract.BatteryColumns.TEMP, 250);
        values.put(BatteryStatsContract.BatteryColumns.VOLTAGE, 4000);
        return values;
    }

    /**
     * Returns the LEVEL of the first row and closes the cursor; it fails on a null or empty
     * cursor.
     */
    private static int level(Cursor c) {
        assertNotNull(c);
        assertTrue(c.moveToFirst());
        int level = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.LEVEL));
        c.close();
        return level;
    }

    /** Samples go in through the manifest's provider and come back newest first, before a time, and after one. */
    @Test
    public void insertAndQuerySamples() {
        Context context = RuntimeEnvironment.getApplication();
        android.net.Uri battery = BatteryStatsContract.BatteryTable.buildBatteryUri(context, null);
        context.getContentResolver().insert(battery, sample(1000L, 50, 0));
        context.getContentResolver().insert(battery, sample(2000L, 60, 1));
        context.getContentResolver().insert(battery, sample(3000L, 70, 1));

        // Newest first gives the sample at 3000, level 70.
        assertEquals(70, level(context.getContentResolver().query(battery, null, null, null, null)));
        // Appending 3000 gives level 60, the sample at 2000, so the sample at exactly 3000 is not
        // returned.
        assertEquals(60, level(context.getContentResolver().query(
                battery.buildUpon().appendPath("3000").build(), null, null, null, null)));
        // With 1000 the test expects 60, the level of the sample at 2000.
        assertEquals(60, level(context.getContentResolver().query(
                BatteryStatsContract.BatteryTable.buildLastBeforeUri(context, 1000L), null, null, null, null)));
        // This is the single-item MIME type, although the URI passed names the whole table.
        assertEquals("vnd.android.cursor.item/vnd.kustom.stats.battery", context.getContentResolver().getType(battery));
    }
}
