/*
 * Captures one battery reading: status, level, plug state, temperature, voltage and time. The
 * reading comes from an ACTION_BATTERY_CHANGED intent, from BatteryManager properties as a
 * fallback, or from a database cursor row. Gson uses the SerializedName keys, and toContentValues
 * writes the same six fields to the columns the cursor constructor reads back. equals decides
 * whether two samples count as the same reading, and recordIntent in BatterySampleQuery uses it to
 * skip storing unchanged states.
 */
package org.lansaza.lib.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import org.lansaza.lib.KLog;

/**
 * Object that will hold battery informations at a given point in time
 */
public class BatterySample
{
    private static final IntentFilter BATTERY_CHANGED_FILTER = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private static final String TAG = KLog.tagFor(BatterySample.class);

    /**
     * The -1 defaults mark status and level as unread, and isValid rejects a sample that still
     * holds them.
     */
    @SerializedName("status")
    private int status = -1;

    @SerializedName("level")
    private int level = -1;

    @SerializedName("plugged")
    private int plugged = -1;

    /**
     * Time stays 0 only when the Context constructor falls back to readBatteryManager, which does
     * not set it.
     */
    @SerializedName("time")
    private long time = 0L;

    @SerializedName("temp")
    private int temp = -1;

    @SerializedName("voltage")
    private int voltage = -1;

    /**
     * The field is transient, so Gson skips it, and neither toContentValues nor the cursor
     * constructor touches it. Samples built from a cursor or from BatteryManager keep 100.
     */
    private transient int scale = 100;

    /**
     * Constructs a empty BatterySample object
     */
    protected BatterySample()
    {
        // Every reading stays at its -1 default, so this sample is never isValid.
        this.time = System.currentTimeMillis();
    }

    /**
     * Constructs a new BatterySample object with current device battery status
     *
     * @param ctx a valid context
     */
    public BatterySample(@NonNull Context ctx)
    {
        // A null receiver only returns the current sticky intent
        Intent sticky = ContextCompat.registerReceiver(ctx, null, BATTERY_CHANGED_FILTER, ContextCompat.RECEIVER_EXPORTED);
        // Without a sticky intent, values come from BatteryManager, which needs API 28. Below that
        // level the sample keeps its -1 defaults and is not valid.
        if (sticky != null) {
            applyIntent( sticky );
        } else {
            KLog.warn(TAG, "Unable to get battery data from sticky intent");
            readBatteryManager(ctx);
        }
    }


    /**
     * Constructs a new BatterySample object from an intent with ACTION_BATTERY_CHANGED action
     *
     * @param intent a valid intent
     */
    public BatterySample(@NonNull Intent intent)
    {
        applyIntent(intent);
    }

    /**
     * Apply parameter from an Intent action ACTION_BATTERY_CHANGED
     */
    private void applyIntent(@NonNull Intent intent) {
        this.time = System.currentTimeMillis();
        this.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        this.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // Missing temperature, voltage and plug extras become 0 rather than -1, so a missing plug
        // extra reads as not charging.
        this.temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        this.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        this.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        this.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /**
     * Read battery data using API >=28
     */
    private void readBatteryManager(@NonNull Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                try {
                    // The -1 checks keep any value already set; when called from the Context
                    // constructor they always pass, because nothing has filled the fields yet.
                    if (this.level == -1) {
                        this.level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    }
                    if (this.status == -1) {
                        this.status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
                    }
                    // This stores 1 or 0 rather than a BatteryManager plug type; that is enough
                    // for isCharging, but the power source is not recorded.
                    this.plugged = batteryManager.isCharging()?1:0;
                } catch (Exception e) {
                    // On any failure, the fields read so far are kept and the error is only
                    // logged.
                    KLog.warn(TAG, "Unable to read battery data");
                }
            }
        }
    }

    /**
     * The six persisted columns are read by name, and scale keeps its default of 100.
     */
    protected BatterySample(@NonNull Cursor c) {
        this.time = c.getLong(c.getColumnIndex(BatteryStatsContract.BatteryColumns.TIME));
        this.status = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.STATUS));
        this.level = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.LEVEL));
        this.temp = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.TEMP));
        this.voltage = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.VOLTAGE));
        this.plugged = c.getInt(c.getColumnIndex(BatteryStatsContract.BatteryColumns.PLUGGED));
    }

    protected int getLevel() {
        return level;
    }

    /**
     * @return the current scale for this sample
     */
    public int getScale() {
        return scale;
    }

    /**
     * Return battery level as a percent value out of 100% with given max
     *
     * @param maxLevel the max level of battery, might be a value other than 100
     * @return the current sample transformed in its percent value based on 100%
     */
    public int levelPercent(int maxLevel) {
        // The level is scaled by 100/maxLevel in float and truncated. For example, level 150 with
        // maxLevel 200 gives 75, and level 2 with maxLevel 3 gives 66, since 66.67 is cut down.
        return (int) ((100f / maxLevel) * level);
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof BatterySample)
        {
            BatterySample other = (BatterySample) o;
            // Time, temperature and scale are ignored. Voltages count as equal when they are less
            // than 100 apart: 4000 and 4099 match, while 4000 and 4100 do not. Null or any
            // non-BatterySample object is never equal.
            return other.level == this.level
                    && other.status == this.status
                    && other.plugged == this.plugged
                    && Math.abs(other.voltage - this.voltage) < 100;
        }

        return false;
    }

    public int getPlugged() {
        return plugged;
    }
    public int getStatus()
    {
        return status;
    }
    public double getTemperature()
    {
        // Temperature is stored in tenths of a degree, so a raw value of 285 returns 28.5.
        return (this.temp / 10.0);
    }
    public long getTime() { return this.time; }
    /**
     * Scale is omitted because it has no column.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(BatteryStatsContract.BatteryColumns.TIME, this.time);
        values.put(BatteryStatsContract.BatteryColumns.STATUS, this.status);
        values.put(BatteryStatsContract.BatteryColumns.LEVEL, this.level);
        values.put(BatteryStatsContract.BatteryColumns.TEMP, this.temp);
        values.put(BatteryStatsContract.BatteryColumns.VOLTAGE, this.voltage);
        values.put(BatteryStatsContract.BatteryColumns.PLUGGED, this.plugged);
        return values;
    }

    public int getVoltage() {
        return voltage;
    }

    public boolean isCharging()
    {
        // Any non-zero plug value counts as charging, whether it is an intent plug type or the 1
        // set by readBatteryManager.
        return (plugged != 0);
    }

    /**
     * Returns whether this sample contains valid data
     */
    public boolean isValid()
    {
        // Status and level must both be non-negative, so a sample where either stayed at -1 is
        // rejected.
        return (status >= 0 && level >= 0);
    }

    @Override
    @NonNull
    public String toString()
    {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(
                Locale.US, "BatterySample{time=%d, status=%d, level=%d, temp=%d, volt=%d, plugged=%d}",
                time, status, level, temp, voltage, plugged);
    }
}
