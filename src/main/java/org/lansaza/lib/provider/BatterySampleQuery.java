package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;

/**
 * Query runner to query collected battery statistics using content resolver
 */
public class BatterySampleQuery {

    private static final String TAG = KLog.tagFor(BatterySampleQuery.class);

    /**
     * Holds static helpers only.
     */
    private BatterySampleQuery() {
    }

    /**
     * Transforms a cursor to a BatterySample.
     * The cursor MUST contains the BatterySample content.
     *
     * @param cursor a valid cursor
     */
    private static BatterySample fromCursor(@Nullable Cursor cursor)
    {

        BatterySample result = null;
        if(cursor != null)
        {
            // On an empty cursor moveToFirst fails, and getCount then leaves the result null. Only
            // the first row is read, and the cursor is always closed here.
            cursor.moveToFirst();
            if(cursor.getCount() > 0)
                result = new BatterySample(cursor);
            cursor.close();
        }

        return result;
    }

    /**
     * Query the last sample before or even to the given DateTime
     *
     * @param ctx valid context
     * @param before the maximum acceptable time
     * @return the stats retrieved or null in case of error
     */
    @Nullable
    public static BatterySample queryAtTime(@NonNull Context ctx, @Nullable DateTime before) {
        ContentResolver contentResolver = ctx.getContentResolver();
        BatterySample result = null;
        try
        {
            // Exceptions from the resolver or cursor are logged, and null is returned instead.
            Cursor cursor = contentResolver
                    .query(BatteryStatsContract.BatteryTable.buildBatteryUri(ctx, before),
                            null, null, null, null);
            result = fromCursor(cursor);
        }
        catch(Exception e)
        {
            KLog.warnWithError(TAG, "Unable to retrieve battery sample", e);
        }
        return result;
    }

    /**
     * Query the last sample before given timestamp
     *
     * @param ctx valid context
     * @param before the maximum acceptable time
     * @return the stats retrieved or null in case of error
     */
    @Nullable
    public static BatterySample queryLastBefore(@NonNull Context ctx, long before) {
        ContentResolver contentResolver = ctx.getContentResolver();
        BatterySample result = null;
        try
        {
            Cursor cursor = contentResolver
                    .query(BatteryStatsContract.BatteryTable.buildLastBeforeUri(ctx, before),
                            null, null, null, null);
            result = fromCursor(cursor);
        }
        catch(Exception e)
        {
            KLog.warnWithError(TAG, "Unable to retrieve battery sample", e);
        }
        return result;
    }

    /**
     * Retrieve last battery state.
     */
    @Nullable
    public static BatterySample queryLastState(@NonNull Context ctx) {
        ContentResolver contentResolver = ctx.getContentResolver();
        BatterySample result = null;
        try
        {
            Cursor cursor = contentResolver
                    .query(BatteryStatsContract.BatteryTable.buildPrevStateUri(ctx),
                            null, null, null, null);
            result = fromCursor(cursor);
        }
        catch(Exception e)
        {
            KLog.warnWithError(TAG, "Unable to retrieve last state battery sample", e);
        }
        return result;
    }

    /**
     * Simply record a intent, but only if there is a relevant change
     */
    public static boolean recordIntent(@NonNull Context ctx, @Nullable Intent intent) {

        if (intent == null) {
            return false;
        }

        // Compares against the row returned for the bare battery path. equals(null) is false, so
        // the first valid sample is always inserted.
        BatterySample lastBefore = queryAtTime(ctx, null);
        BatterySample intentSample = new BatterySample(intent);
        // Samples missing status or level are never recorded.
        if (intentSample.isValid() && !intentSample.equals(lastBefore)) {
            ContentResolver contentResolver = ctx.getContentResolver();
            try {
                contentResolver.insert(
                        BatteryStatsContract.BatteryTable.buildBatteryUri(ctx, null),
                        intentSample.toContentValues()
                );
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to insert a battery sample", e);
            }
            // Returns true once the sample differs, even when the insert threw and was only
            // logged.
            return true;
        }
        return false;
    }
}
