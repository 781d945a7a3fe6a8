/*
 * Holds the stats database file name, the battery table name, which reuses the contract's battery
 * path, a row cap and the table's DDL.
 */
package org.lansaza.lib.provider;

import android.provider.BaseColumns;

interface StatsSchema {

    // Database file name
    static final String DATABASE_NAME = "stats.db";

    // Battery table
    static final String TABLE_BATTERY = BatteryStatsContract.BATTERY_PATH;

    /**
     * StatsProvider.insert trims the battery table to the 5,000 rows with the highest _id after
     * each insert.
     */
    static final int MAX_ROWS = 5 * 1000;

    // Create the statements
    String CREATE_BATTERY_TABLE = "CREATE TABLE " + TABLE_BATTERY + " (" +
            BaseColumns._ID + " INTEGER PRIMARY KEY, \n" +
            BatteryStatsContract.BatteryColumns.STATUS + " INTEGER, \n" +
            BatteryStatsContract.BatteryColumns.PLUGGED + " INTEGER, \n" +
            BatteryStatsContract.BatteryColumns.LEVEL + " INTEGER, \n" +
            BatteryStatsContract.BatteryColumns.VOLTAGE + " INTEGER, \n" +
            BatteryStatsContract.BatteryColumns.TEMP + " INTEGER \n" + ")";

    // Drop statements

    String DROP_BATTERY_TABLE = "DROP TABLE IF EXISTS " + TABLE_BATTERY;

}
