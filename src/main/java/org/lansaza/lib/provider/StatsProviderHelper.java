package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;

/**
 * Helper for StatsProvider
 */

public class StatsProviderHelper {

    private static final String logTag = KLog.makeLogTag(StatsProviderHelper.class);

    private StatsProviderHelper() {
    }

    public static boolean insertBatterySampleUpdate(@NonNull Context c, @Nullable Intent intent) {
        boolean inserted = false;
        if (intent != null) {
            BatterySample lastSample = getBatterySample(c, null);
            BatterySample batterySample = new BatterySample(intent);
            if (batterySample.isValid() && (lastSample == null || !batterySample.equals(lastSample))) {
                ContentResolver cr = c.getContentResolver();
                try {
                    Uri u = StatsContract.BatteryContract.buildSearchUri(c, null);
                    cr.insert(u, batterySample.getValues());
                } catch (Exception e) {
                    KLog.w(logTag, "Unable to insert a battery sample", e);
                }
                inserted = true;
            }
        }
        return inserted;
    }

    @Nullable
    public static BatterySample getBatterySample(@NonNull Context c, @Nullable DateTime time) {
        BatterySample result;
        ContentResolver cr = c.getContentResolver();
        try {
            Uri u = StatsContract.BatteryContract.buildSearchUri(c, time);
            Cursor cursor = cr.query(u, null, null, null, null);
            result = readSample(cursor);
        } catch (Exception e) {
            result = null;
            KLog.w(logTag, "Unable to retrieve battery sample", e);
        }
        return result;
    }

    @Nullable
    public static BatterySample getLastBefore(@NonNull Context c, long time) {
        BatterySample result;
        ContentResolver cr = c.getContentResolver();
        try {
            Uri u = StatsContract.BatteryContract.buildLastBeforeTimeUri(c, time);
            Cursor cursor = cr.query(u, null, null, null, null);
            result = readSample(cursor);
        } catch (Exception e) {
            result = null;
            KLog.w(logTag, "Unable to retrieve battery sample", e);
        }
        return result;
    }

    @Nullable
    public static BatterySample getPrevStateBatterySample(@NonNull Context c) {
        BatterySample result;
        ContentResolver cr = c.getContentResolver();
        try {
            Uri u = StatsContract.BatteryContract.buildPrevStateUri(c);
            Cursor cursor = cr.query(u, null, null, null, null);
            result = readSample(cursor);
        } catch (Exception e) {
            result = null;
            KLog.w(logTag, "Unable to retrieve last state battery sample", e);
        }
        return result;
    }

    private static BatterySample readSample(@Nullable Cursor cursor) {
        BatterySample result = null;
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                result = new BatterySample(cursor);
            }
            cursor.close();
        }
        return result;
    }

}
