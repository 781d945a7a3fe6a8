/*
 * Serves battery samples from the stats database as a ContentProvider. StatsUriMatcher turns each
 * URI into a code that query, insert and getType switch on, and onCreate must run first because it
 * builds the matcher and database helper. Each insert appends one row and then trims the table to
 * StatsSchema.MAX_ROWS; each query asks for at most one row, and an unmatched query URI yields
 * null.
 */
package org.lansaza.lib.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import org.lansaza.config.ApiLevel;
import org.lansaza.lib.KLog;

public class StatsProvider extends ContentProvider {
    private static final String TAG = KLog.tagOf(StatsProvider.class);

    private StatsDbHelper dbHelper;
    private StatsUriMatcher matcher;

    /**
     * Keeps the maxEntries rows with the highest _id and deletes the rest; LIMIT -1 OFFSET n lists
     * every id after skipping the newest n. With ids 1 to 5003 and maxEntries 5000, ids 3, 2 and 1
     * are deleted.
     */
    private void truncateTable(String tableName, int maxEntries) {
        if (maxEntries < 0) {
            throw new IllegalArgumentException();
        }

        try {
            SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
            dbWrite.delete(tableName,
                    BaseColumns._ID + " IN (" +
                            " SELECT " + BaseColumns._ID +
                            " FROM " + tableName +
                            " ORDER BY " + BaseColumns._ID + " DESC " +
                            " LIMIT -1 OFFSET " + maxEntries +
                            ")",
                    null);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the insert that triggered trimming still
            // succeeds.
            KLog.warnThrowable(TAG, "Unable to truncate DB", e);
        }
    }

    @Override
    public boolean onCreate() {
        matcher = new StatsUriMatcher(getContext());
        dbHelper = new StatsDbHelper(getContext());
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        final SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
        switch (matcher.match(uri)) {
            case StatsUriMatcher.MATCH_BATTERY: {
                // Newest sample by _id, or an empty cursor when the table is empty.
                c = dbRead.query(StatsSchema.TABLE_BATTERY, null, null, null, null, null,
                        BaseColumns._ID + " DESC", "1");
                break;
            }

            case StatsUriMatcher.MATCH_BATTERY_ID: {
                // The second path segment is the numeric id; the row returned has the largest _id
                // below it, so 42 gives the sample stored just before row 42.
                String targetId = uri.getPathSegments().get(1);
                c = dbRead.query(StatsSchema.TABLE_BATTERY, null,
                        BaseColumns._ID + "<" + targetId, null, null, null,
                        BaseColumns._ID + " DESC", "1");
                break;
            }

            case StatsUriMatcher.MATCH_PREV_STATE: {
                if (ApiLevel.isApi30()) {
                    // Marks each row plugged 0 or 1, keeps rows with status of at least zero and
                    // groups on that flag, leaving at most two groups; LIMIT 1,1 skips the group
                    // with the latest time and returns the other, so the cursor is empty when all
                    // valid rows share one plugged state.
                    String query = String.format(
                            Locale.ROOT,
                            "SELECT *," +
                                    "CASE WHEN %s = 0 THEN 0 " +
                                    "ELSE 1 " +
                                    "END plugged " +
                                    "FROM (SELECT * FROM %s ORDER BY _id DESC) " +
                                    "WHERE %s >= 0 " +
                                    "GROUP BY plugged " +
                                    "ORDER BY %s DESC " +
                                    "LIMIT 1,1",
                            BatteryStatsContract.BatteryColumns.PLUGGED,
                            StatsSchema.TABLE_BATTERY,
                            BatteryStatsContract.BatteryColumns.STATUS,
                            BatteryStatsContract.BatteryColumns.TIME
                    );
                    c = dbRead.rawQuery(query, null);
                } else {
                    // Groups on the raw plugged value instead of a 0/1 flag and tests status in
                    // HAVING, after grouping, then returns the second group by descending _id.
                    c = dbRead.query(StatsSchema.TABLE_BATTERY, null, null, null,
                            BatteryStatsContract.BatteryColumns.PLUGGED,
                            BatteryStatsContract.BatteryColumns.STATUS + " >= 0",
                            BaseColumns._ID + " DESC", "1,1");
                }
                break;
            }

            case StatsUriMatcher.MATCH_LAST_BEFORE: {
                String targetId = uri.getPathSegments().get(1);
                // Returns the row with the smallest _id above the given one, so 42 gives the next
                // sample stored after row 42.
                c = dbRead.query(StatsSchema.TABLE_BATTERY, null,
                        BaseColumns._ID + ">" + targetId, null, null, null,
                        BaseColumns._ID + " ASC", "1");
                break;
            }
        }

        return c;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        switch (matcher.match(uri)) {
            case StatsUriMatcher.MATCH_BATTERY_ID:
            case StatsUriMatcher.MATCH_BATTERY:
                return BatteryStatsContract.BatteryTable.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }


    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }


    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        switch (matcher.match(uri)) {
            case StatsUriMatcher.MATCH_BATTERY: {
                KLog.debugf(TAG, "New battery sample: %s", values);
                // insertOrThrow passes SQL errors to the caller, and the returned URI is the
                // generic battery URI, not one naming the new row.
                dbWrite.insertOrThrow(StatsSchema.TABLE_BATTERY, null, values);
                truncateTable(StatsSchema.TABLE_BATTERY, StatsSchema.MAX_ROWS);
                return BatteryStatsContract.BatteryTable.buildBatteryUri(getContext(), null);
            }
            default: {
                throw new IllegalArgumentException("Operation not supported");
            }
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Operation not supported");
    }
}
