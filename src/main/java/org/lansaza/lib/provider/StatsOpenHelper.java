package org.lansaza.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import org.lansaza.lib.KLog;

/**
 * Database open helper for stats DB
 */

class StatsOpenHelper extends SQLiteOpenHelper {

    private static final String logTag = KLog.makeLogTag(StatsOpenHelper.class);

    public StatsOpenHelper(@NonNull Context context) {
        super(context, "stats.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createBattery = "CREATE TABLE battery ("
                + "_id INTEGER PRIMARY KEY, \n"
                + "battery_status INTEGER, \n"
                + "battery_plugged INTEGER, \n"
                + "battery_level INTEGER, \n"
                + "battery_volt INTEGER, \n"
                + "battery_temp INTEGER \n"
                + ")";
        db.execSQL(createBattery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
