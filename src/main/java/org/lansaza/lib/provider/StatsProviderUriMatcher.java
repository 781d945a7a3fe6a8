package org.lansaza.lib.provider;

import android.content.Context;
import android.content.UriMatcher;
import android.support.annotation.NonNull;

/**
 * UriMatcher for the stats ContentProvider
 */
public class StatsProviderUriMatcher extends UriMatcher {

    protected static final int ACTION_BATTERY_SAMPLE_LAST = 10;
    protected static final int ACTION_BATTERY_SAMPLE_FIND = 11;
    protected static final int ACTION_BATTERY_SAMPLE_PREV_STATE = 12;
    protected static final int ACTION_BATTERY_SAMPLE_LAST_BEFORE = 13;

    protected StatsProviderUriMatcher(@NonNull Context c) {
        super(NO_MATCH);
        final String authority = StatsContract.getAuthority(c);

        addURI(authority, StatsContract.PATH_BATTERY, ACTION_BATTERY_SAMPLE_LAST);
        addURI(authority, StatsContract.PATH_BATTERY+"/#", ACTION_BATTERY_SAMPLE_FIND);
        addURI(authority, StatsContract.PATH_BATTERY_PREV_STATE, ACTION_BATTERY_SAMPLE_PREV_STATE);
        addURI(authority, StatsContract.PATH_BATTERY_LAST_BEFORE+"/#", ACTION_BATTERY_SAMPLE_LAST_BEFORE);
    }


}
