package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import c.i0_2;
import c.j0_2;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;

public class BatterySampleStore {
    private static final String TAG = KLog.tagOf(BatterySampleStore.class);

    /**
     * Return a battery sample from a cursor
     * @param cur is the cursor
     * @return the batterysample or null if entry not found
     */
    @j0_2
    private static BatterySample fromCursor(@j0_2 Cursor cur) {
        BatterySample sample = null;
        if (cur!=null) {
            // moveToFirst runs before getCount, and an empty cursor yields null. The cursor is
            // always closed here, so callers must not reuse it.
            cur.moveToFirst();
            if (cur.getCount() > 0) {
                sample = new BatterySample(cur);
            }
            cur.close();
        }
        return sample;
    }

    /**
     * Retrieve entry registered at that time
     * @param context is the package context
     * @param whenDateTime is the datetime. if null, then the latest battery sample will be returned
     * @return the batterysample or null if no battery samples are stored
     */
    @j0_2
    public static BatterySample getSampleAt(@i0_2 Context context, @j0_2 DateTime whenDateTime) {
        ContentResolver cnt = context.getContentResolver();
        try {
            // A null date asks for the latest sample. A date asks for the newest sample stored
            // before it.
            Cursor cur = cnt.query(StatsContract.BatteryColumns.buildBatteryUri(context, whenDateTime), null, null, null, null);
            return fromCursor(cur);
        } catch (Exception e) {
            KLog.warnThrowable(TAG, "Unable to retrieve battery sample", e);
        }
        return null;
    }

    /**
     * Retrieve the first entry after a specified record
     * @param context is package context
     * @param currentId is the last sample retrieved
     * @return the battery sample or null if the sample is not found
     */
    @j0_2
    public static BatterySample getSampleById(@i0_2 Context context, long currentId) {
        ContentResolver cnt = context.getContentResolver();
        try {
            // The provider answers with the first sample whose _id is greater than currentId.
            Cursor cur = cnt.query(StatsContract.BatteryColumns.buildLastBeforeUri(context, currentId), null, null, null, null);
            return fromCursor(cur);
        } catch (Exception e) {
            KLog.warnThrowable(TAG, "Unable to retrieve battery sample", e);
        }
        return null;
    }

    /**
     * Get the battery sample of the previous state
     * @param context is the package context
     * @return the battery sample or null if not found
     */
    @j0_2
    public static BatterySample getLastSample(@i0_2 Context context) {
        ContentResolver cnt = context.getContentResolver();
        try {
            // Returns a row from the second plug-state group. It returns null when only one state
            // is on record.
            Cursor cur = cnt.query(StatsContract.BatteryColumns.buildPrevStateUri(context), null, null, null, null);
            return fromCursor(cur);

        } catch (Exception e) {
            KLog.warnThrowable(TAG, "Unable to retrieve last state battery sample", e);
        }
        return null;
    }

    /**
     * Stores a new sample in the database, returns true if this new sample is different than
     * the last one.
     *
     * @param context is the package context
     * @param intent is an intent received from {@link Intent#ACTION_BATTERY_CHANGED} or null
     * @return true if the sample is different from the last one
     */
    public static boolean recordSample(@i0_2 Context context, @j0_2 Intent intent) {
        if (intent==null) {
            return false;
        }
        // Read before the insert, so the comparison is made against what is already stored.
        BatterySample lastSample = BatterySampleStore.getSampleAt(context, null);
        BatterySample newSample = new BatterySample(intent);
        // Stores only valid samples that differ in level, status or plugged, or in voltage by 100
        // or more. A temperature change alone writes nothing.
        if (newSample.isValid() && (lastSample==null || !newSample.equals(lastSample))) {
            ContentResolver cnt = context.getContentResolver();
            try {
                cnt.insert(StatsContract.BatteryColumns.buildBatteryUri(context, null), newSample.toContentValues());
            } catch (Exception e) {
                // Insert failures are only logged.
                KLog.warnThrowable(TAG, "Unable to insert a battery sample", e);
            }
            return true;
        }
        return false;
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private BatterySampleStore() {}

}
