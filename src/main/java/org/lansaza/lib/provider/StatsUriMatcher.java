/*
 * Maps the four battery URI shapes under the contract authority to the integer codes that
 * StatsProvider switches on; any other URI returns NO_MATCH and hits no case in those switches.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.content.UriMatcher;

import androidx.annotation.NonNull;

public class StatsUriMatcher extends UriMatcher {
    protected static final int MATCH_BATTERY = 10;
    protected static final int MATCH_BATTERY_ID = 11;
    protected static final int MATCH_PREV_STATE = 12;
    protected static final int MATCH_LAST_BEFORE = 13;

    protected StatsUriMatcher(@NonNull Context context) {
        super(UriMatcher.NO_MATCH);
        String authority = BatteryStatsContract.authorityFor(context);

        addURI(authority, BatteryStatsContract.BATTERY_PATH, MATCH_BATTERY);
        // '#' accepts only a numeric segment, which StatsProvider reads back as the id.
        addURI(authority, BatteryStatsContract.BATTERY_PATH + "/#", MATCH_BATTERY_ID);
        addURI(authority, BatteryStatsContract.PREV_STATE_PATH, MATCH_PREV_STATE);
        addURI(authority, BatteryStatsContract.LAST_BEFORE_PATH+"/#", MATCH_LAST_BEFORE);
    }
}
