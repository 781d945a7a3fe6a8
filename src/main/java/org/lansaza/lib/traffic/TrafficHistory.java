package org.lansaza.lib.traffic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;

/**
 * A {@link java.util.TreeMap} that will contain cumulative bandwidth stats
 */
public class TrafficHistory extends TreeMap<Integer, TrafficInfo> {
    private static final String TAG = KLog.makeLogTag(TrafficHistory.class);
    /**
     * Guards map reads and writes. refresh() holds the instance monitor instead, so sumBetween,
     * which takes no monitor, still reads the map under this lock.
     */
    private final Object lock = new Object();

    @SerializedName("last_update")
    private long lastUpdate = 0;
    @SerializedName("last_total_rx_bytes")
    private long lastTotalRxBytes = 0;
    @SerializedName("last_total_tx_bytes")
    private long lastTotalTxBytes = 0;
    @SerializedName("last_mobile_rx_bytes")
    private long lastMobileRxBytes = 0;
    @SerializedName("last_mobile_tx_bytes")
    private long lastMobileTxBytes = 0;

    /**
     * Updates the traffic info
     */
    private void updateTraffic(boolean includeMobile) {

        long now = System.currentTimeMillis();

        // Reset counters on reboot
        long bootDelta = lastUpdate - (now - SystemClock.elapsedRealtime());
        // now - elapsedRealtime() is the wall-clock boot time, so a last update earlier than it
        // means the counters restarted. Example: now 10,000,000 and elapsed 4,000,000 put boot at
        // 6,000,000, so a lastUpdate of 5,000,000 gives -1,000,000 and the baselines are cleared.
        if (bootDelta < 0) {
            lastTotalRxBytes = 0;
            lastTotalTxBytes = 0;
            lastMobileRxBytes = 0;
            lastMobileTxBytes = 0;
        }

        // Update at most once every second
        if (now - lastUpdate < 1000) {
            // Baselines cleared above stay cleared when returning here. The next call past the
            // 1000 ms window reseeds them without adding a delta.
            return;
        }
        lastUpdate = now;

        // Current time
        DateTime day = new DateTime();

        // Get the traffic info already stored for the current key
        TrafficInfo trafficInfo = getInfo(day);

        // Get TrafficStats
        long currTotalRxBytes = TrafficStats.getTotalRxBytes();
        long currTotalTxBytes = TrafficStats.getTotalTxBytes();
        long currMobileRxBytes = TrafficStats.getMobileRxBytes();
        long currMobileTxBytes = TrafficStats.getMobileTxBytes();


        // Update cumulative bandwidth stats
        if (lastTotalRxBytes > 0 && lastTotalTxBytes > 0) {
            // A delta is added only when both baselines are non-zero. The first reading after
            // start or a reboot reset just seeds them, so counts since boot are never added as one
            // delta.
            trafficInfo.addTotalTraffic(
                    currTotalRxBytes - lastTotalRxBytes,
                    currTotalTxBytes - lastTotalTxBytes
            );
        }
        // Update cumulative mobile bandwidth stats
        if (includeMobile && currMobileRxBytes > 0 && currMobileTxBytes > 0) {
            // The same seeding rule applies to mobile. When mobile is excluded or reads 0 or less,
            // the old mobile baselines are kept, so the next counted delta covers the whole gap.
            if (lastMobileTxBytes > 0 && lastMobileRxBytes > 0) {
                trafficInfo.addMobileTraffic(
                        currMobileRxBytes - lastMobileRxBytes,
                        currMobileTxBytes - lastMobileTxBytes
                );
            }
            lastMobileRxBytes = currMobileRxBytes;
            lastMobileTxBytes = currMobileTxBytes;
        }
        trafficInfo.updateTotal();
        trafficInfo.updateMobile();


        // Total baselines are always replaced, even when no delta was added above. This is what
        // seeds them.
        lastTotalRxBytes = currTotalRxBytes;
        lastTotalTxBytes = currTotalTxBytes;

        synchronized (lock) {
            try {
                // getInfo may return a new TrafficInfo that is not yet in the map. This put stores
                // it under the same key the lookup used.
                put(toKey(day), trafficInfo);
            } catch (Exception e) {
                KLog.warning(TAG, "Unable to add traffic info" + e.getMessage());
            }
        }

    }

    /**
     * Refresh the traffic info
     */
    public synchronized boolean refresh(@NonNull Context context) {
        boolean includeMobile = hasMobileData(context);
        updateTraffic(includeMobile);
        return true;
    }

    /**
     * True when the device has a mobile (telephony) network whose traffic is counted apart.
     */
    private static boolean hasMobileData(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Return the {@link TrafficInfo} object for the specified {@link DateTime}
     *
     * @param day the DateTime for which to retrieve the info
     * @return the stored bandwidth object or a new empty one
     */
    private TrafficInfo getInfo(DateTime day) {

        int key = toKey(day);
        synchronized (lock) {
            try {
                TrafficInfo info = get(key);
                if (info != null) {
                    return info;
                }
            } catch (Exception e) {
                // Keys may have been stored as strings
                try {
                    // With String keys, the TreeMap comparison throws on an Integer lookup, which
                    // lands here. The retry looks the key up as its decimal text.
                    TrafficInfo info = get(Integer.toString(key));
                    if (info != null) {
                        return info;
                    }
                } catch (Exception e1) {
                    KLog.warning(TAG, "Unable to fetch traffic info" + e.getMessage());
                }
            }
        }

        // A missing entry yields a fresh object that is not stored here; only updateTraffic puts
        // it.
        return new TrafficInfo();
    }

    // Map key built from the year multiplied by 1000 plus a date field of the given time
    private int toKey(DateTime time) {
        // Keys stay unique and ordered within a year only while the field is below 1000. Example:
        // year Y with field 45 gives Y*1000 + 45.
        return time.getYear() * 1000 + time.getDayOfYear();
    }

    /**
     * Returns the sum of {@link TrafficInfo} between the specified {@link DateTime} values.
     *
     * @param fromTime the DateTime to start summing
     * @param toTime   the DateTime to end summing
     * @return the total bandwidth between the specified times
     */
    public TrafficInfo sumBetween(DateTime fromTime, DateTime toTime) {
        TrafficInfo trafficInfo = new TrafficInfo();
        DateTime currTime = fromTime;
        while (currTime.isBefore(toTime)) {
            // Each step adds the entry for currTime, or an empty TrafficInfo, so keys with no data
            // add nothing and the map is never written.
            trafficInfo.add(getInfo(currTime));
            currTime = currTime.plusDays(1);
        }
        return trafficInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("TrafficInfo: %s entries", size());
    }

}
