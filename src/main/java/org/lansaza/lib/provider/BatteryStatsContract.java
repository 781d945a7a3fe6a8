/*
 * Builds the content URIs, MIME type and column names used to read and write battery samples,
 * under the authority made of the app's package name plus ".stats". BatteryTable offers three path
 * builders used by BatterySampleQuery: battery with an optional time, battery_last_before with a
 * time, and battery_prev_state. The column names also define the table schema created by
 * StatsDatabaseHelper.
 */
package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Contract for accessing the stats database.
 */
public class BatteryStatsContract {

    private static final String AUTHORITY_SUFFIX = "stats";

    /**
     * This prefix is combined with BATTERY_PATH to form BatteryTable.CONTENT_ITEM_TYPE, a
     * single-item cursor type.
     */
    private static final String MIME_PREFIX = "vnd.android.cursor.item/vnd.kustom." + AUTHORITY_SUFFIX + ".";
    public static final String BATTERY_PATH = "battery";
    public static final String PREV_STATE_PATH = "battery_prev_state";
    public static final String LAST_BEFORE_PATH = "battery_last_before";

    /**
     * TIME maps to _id, so a sample's millisecond timestamp is both the row key and the table's
     * primary key.
     */
    interface BatteryColumns {
        /**
         * Sample time in unix-timestamp
         */
        String TIME =                 "_id";
        /**
         * Battery status defined in BatteryManager#BATTERY_STATUS_*
         */
        String STATUS =               "battery_status";
        /**
         * Battery plugged status defined in BatteryManager#BATTERY_PLUGGED_*
         */
        String PLUGGED =              "battery_plugged";
        /**
         * The current battery level
         */
        String LEVEL =                "battery_level";
        /**
         * The battery temp x10
         */
        String TEMP =                 "battery_temp";

        /**
         * Battery voltage
         */
        String VOLTAGE =              "battery_volt";
    }

    /**
     * Base helper to build uri path
     */
    static Uri.Builder baseUriBuilder(Context context) {
        return newUriBuilder(context);
    }

    public static String authorityFor(@NonNull Context context)
    {
        // For a package name p, the authority is "p.stats", and it has to match the authority the
        // provider is declared with.
        return String.format("%s.%s", context.getPackageName(), AUTHORITY_SUFFIX);
    }

    private static Uri.Builder newUriBuilder (@NonNull Context context) {
        return new Uri.Builder().scheme( ContentResolver.SCHEME_CONTENT )
                .authority( authorityFor(context) );
    }

    final public static class BatteryTable implements BatteryColumns, BaseColumns
    {
        public static final String CONTENT_ITEM_TYPE = MIME_PREFIX + BATTERY_PATH;

        public static Uri buildLastBeforeUri(@NonNull Context context, long time) {
            return baseUriBuilder(context)
                    .appendPath(LAST_BEFORE_PATH)
                    .appendPath(Long.toString(time))
                    .build();
        }

        public static Uri buildPrevStateUri(@NonNull Context context) {
            // appendEncodedPath adds the constant unchanged, and the constant contains no
            // characters that would need encoding.
            return baseUriBuilder(context)
                    .appendEncodedPath(PREV_STATE_PATH)
                    .build();
        }

        public static Uri buildBatteryUri(@NonNull Context context, @Nullable DateTime at) {
            Uri.Builder builder = baseUriBuilder(context)
                    .appendPath(BATTERY_PATH);
            // Without a time, the URI ends at /battery, which BatterySampleQuery uses both to
            // query and to insert. getMillis returns the epoch instant, so converting to UTC
            // leaves the number unchanged.
            if (at != null) {
                builder.appendPath(Long.toString(at.toDateTime(DateTimeZone.UTC).getMillis()));
            }
            return builder.build();
        }
    }
}
