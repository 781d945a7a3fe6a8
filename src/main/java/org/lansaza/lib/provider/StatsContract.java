package org.lansaza.lib.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Contract definitions for the built-in stats provider
 */

public class StatsContract {

    public static final String PATH_BATTERY = "battery";
    public static final String PATH_BATTERY_PREV_STATE = "battery_prev_state";
    public static final String PATH_BATTERY_LAST_BEFORE = "battery_last_before";
    public static final String PATH_TRAFFIC = "traffic";

    interface BatteryColumns {

    }

    public static String getAuthority(@NonNull Context c) {
        return String.format("%s.%s", c.getPackageName(), "stats");
    }

    private static Uri.Builder createBuilder(@NonNull Context c) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(getAuthority(c));
    }

    public static final class BatteryContract implements BaseColumns, BatteryColumns {

        public static final String CONTENT_BATTERY_TYPE =
                "vnd.android.cursor.item/vnd.kustom.stats.battery";

        public static Uri buildSearchUri(@NonNull Context c, @Nullable DateTime time) {
            Uri.Builder builder = createBuilder(c).appendPath(PATH_BATTERY);
            if (time != null) {
                builder.appendPath(Long.toString(time.toDateTime(DateTimeZone.UTC).getMillis()));
            }
            return builder.build();
        }

        public static Uri buildLastBeforeTimeUri(@NonNull Context c, long timeMs) {
            return createBuilder(c)
                    .appendPath(PATH_BATTERY_LAST_BEFORE)
                    .appendPath(Long.toString(timeMs))
                    .build();
        }

        public static Uri buildPrevStateUri(@NonNull Context c) {
            return createBuilder(c)
                    .appendEncodedPath(PATH_BATTERY_PREV_STATE)
                    .build();
        }

    }

    interface TrafficColumns {

    }

    public static final class TrafficContract implements BaseColumns, TrafficColumns {

        public static final String CONTENT_TRAFFIC_TYPE =
                "vnd.android.cursor.item/vnd.kustom.stats.traffic";

        public static Uri buildTrafficUri(@NonNull Context c, @Nullable DateTime from, @Nullable DateTime to) {
            Uri.Builder builder = createBuilder(c).appendPath(PATH_TRAFFIC);
            if (from != null && to != null) {
                builder.appendPath(Long.toString(from.toDateTime(DateTimeZone.UTC).getMillis()));
                builder.appendPath(Long.toString(to.toDateTime(DateTimeZone.UTC).getMillis()));
            }
            return builder.build();
        }
    }
}
