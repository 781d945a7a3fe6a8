/*
 * Opens stats.db and, on first creation, builds its single battery table with one INTEGER column
 * for each BatteryColumns name.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import org.lansaza.lib.KLog;

/**
 * Helper to handle database creation.
 */
class StatsDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = KLog.tagFor(StatsDatabaseHelper.class);
    /**
     * Raising this version triggers onUpgrade, which does nothing, so existing databases would
     * keep their current columns.
     */
    private static final int DB_VERSION = 1;

    public StatsDatabaseHelper(@NonNull final Context context) {
        super(context, "stats.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The TIME column (_id) is INTEGER PRIMARY KEY, so in SQLite it aliases the rowid. As a
        // result, two samples taken in the same millisecond cannot both be stored.
        db.execSQL(
                "CREATE TABLE battery (" +
                        BatteryStatsContract.BatteryColumns.TIME + " INTEGER PRIMARY KEY, \n" +
                        BatteryStatsContract.BatteryColumns.STATUS + " INTEGER, \n" +
                        BatteryStatsContract.BatteryColumns.PLUGGED + " INTEGER, \n" +
                        BatteryStatsContract.BatteryColumns.LEVEL + " INTEGER, \n" +
                        BatteryStatsContract.BatteryColumns.VOLTAGE + " INTEGER, \n" +
                        BatteryStatsContract.BatteryColumns.TEMP + " INTEGER \n" +
                ")");

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

}
