/*
 * Opens the stats SQLite database at schema version 1 and creates the battery table the first time
 * the file is opened.
 */
package org.lansaza.lib.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import org.lansaza.lib.KLog;

class StatsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = KLog.tagOf(StatsDbHelper.class);

    // Database version
    private static final int DATABASE_VERSION = 1;

    public StatsDbHelper(@NonNull Context context) {
        // SQLiteOpenHelper compares this version with the stored one to choose between onCreate
        // and onUpgrade.
        super(context, StatsSchema.DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StatsSchema.CREATE_BATTERY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
