/*
 * Reports CPU load percentages and per-core frequencies from static state that updateCpuStats
 * refreshes. Below Android 8.0 it reads the aggregate line of /proc/stat and keeps the previous
 * sample, and the percent getters compute shares of the tick deltas between the two samples. From
 * 8.0 on it estimates load from each core's current frequency between its min and max, and stores
 * percentages straight into the tick fields. Core count and min/max frequencies are read once from
 * sysfs and cached, while current frequencies are re-read on every update. The first update leaves
 * previous samples at zero, so percentages cover time since boot until a second update.
 */
package org.lansaza.lib.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;

public class CpuUsage {

    private static final String TAG = KLog.tagFor(CpuUsage.class);

    /**
     * -1 means not counted yet; any value below 1 triggers a recount.
     */
    private static int coreCount = -1;

    /**
     * Below Android 8.0 these hold cumulative tick counts from /proc/stat; from 8.0 on they hold
     * percentages from 0 to 100.
     */
    private static long idleTicks = 0;
    private static long userTicks = 0;
    private static long systemTicks = 0;

    private static long previousIdleTicks = 0;
    private static long previousUserTicks = 0;
    private static long previousSystemTicks = 0;

    private static int[] minFrequencies;
    private static int[] maxFrequencies;
    private static int[] currentFrequencies;

    public static boolean isCpuDirectory(File dir) {
        // Pattern.matches needs the whole name to match, so cpufreq and cpuidle are excluded and
        // only cpu plus exactly one digit counts.
        return Pattern.matches("cpu[0-9]", dir.getName());
    }

    public static int getIdlePercent() {
        int value;

        if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // On Android 8.0+ the values are estimated from core frequencies in updateCpuStats()
            value = (int) idleTicks;
        } else {
            long diffUser = userTicks - previousUserTicks;
            long diffSystem = systemTicks - previousSystemTicks;
            long diffIdleTotal = getTotalTicks() - getPreviousTotalTicks();
            // Idle is 100 minus the busy share of the tick delta. For example, user +30, system
            // +10 and total +200 give 100 - round(0.5 * 40) = 80. A zero total delta makes the
            // product NaN, Math.round gives 0, and the result is 100.
            value = 100 - Math.round(((float) 100 / ((float) diffIdleTotal)) * (diffUser + diffSystem));
        }

        return value;
    }

    public static int getUserPercent() {
        if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            return (int) userTicks;
        }
        long diffUserIdle = getTotalTicks() - getPreviousTotalTicks();
        long diffUser = userTicks - previousUserTicks;
        // Same delta share for user time: +30 of +200 gives 15.
        return Math.round(((float) 100 / ((float) diffUserIdle)) * (float) diffUser);
    }

    private static long getTotalTicks() {
        return idleTicks + userTicks + systemTicks;
    }

    public static int getSystemPercent() {
        if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            return (int) systemTicks;
        }
        long diffSystem = systemTicks - previousSystemTicks;
        long diffSystemIdleTotal = getTotalTicks() - getPreviousTotalTicks();
        return Math.round(((float) 100 / ((float) diffSystemIdleTotal)) * (float) diffSystem);
    }

    public static int getCoreCount() {
        if (coreCount < 1) {
            try {
                File dir = new File("/sys/devices/system/cpu/");

                // If the directory can't be listed, listFiles gives null and .length throws, so
                // the catch falls back to the runtime's processor count.
                coreCount = dir.listFiles(CpuUsage::isCpuDirectory).length;

            } catch (Exception e) {
                coreCount = Runtime.getRuntime().availableProcessors();
            }
        }
        return coreCount;
    }

    public static int getCurrentCoreFrequency(int cpuId) {
        // cpuId must be non-negative. Ids past the core count, and any call before the first
        // updateCpuStats, give 0.
        if (cpuId >= getCoreCount()) {
            return 0;
        }
        if (currentFrequencies == null) {
            return 0;
        }
        return currentFrequencies[ cpuId ];
    }

    public static int getMaxCoreFrequency(int cpuId) {
        int coreCount = getCoreCount();
        if (cpuId >= coreCount) {
            return 0;
        }
        // Read on first request and cached for the process lifetime; a core whose file could not
        // be read stays at 0.
        if (maxFrequencies == null) {
            maxFrequencies = new int[coreCount];
            for (int i = 0; i < coreCount; i++) {
                maxFrequencies[i] = readMaxFrequency(i);
            }
        }
        return maxFrequencies[cpuId];
    }

    public static int getMinCoreFrequency(int cpuId) {
        int coreCount = getCoreCount();
        if (cpuId >= coreCount) {
            return 0;
        }
        if (minFrequencies == null) {
            minFrequencies = new int[coreCount];
            for (int i = 0; i < coreCount; i++) {
                minFrequencies[i] = readMinFrequency(i);
            }
        }
        return minFrequencies[cpuId];
    }

    private static long getPreviousTotalTicks() {
        return previousIdleTicks + previousUserTicks + previousSystemTicks;
    }

    private static int readFrequencyKhz(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 1000)) {
            // Linux cpufreq files hold kHz, so dividing by 1000 gives MHz. Any read or parse
            // failure is logged and yields 0.
            return Integer.parseInt(reader.readLine()) / 1000;
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to read file: " + path, e);
        }
        return 0;
    }

    public static void updateCpuStats() {
        // Updates are serialized on the class; the getters read the fields without this lock.
        synchronized (CpuUsage.class) {
            int coreCount = getCoreCount();
            if (currentFrequencies == null) {
                currentFrequencies = new int[ coreCount ];
            }
            for (int i = 0; i < coreCount; i++) {
                currentFrequencies[ i ] = readCurrentFrequency(i);
            }
            if (KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                float estimatedCpuUsage = 0f;
                for (int i = 0; i < coreCount; i++) {
                    // Per-core load is the position of the current frequency in the min..max
                    // range, as a percent. For example, min 300, max 2000 and current 1150 give
                    // 100 / 1700 * 850 = 50. Equal min and max make the float division non-finite.
                    float coreLoad = (100f / (getMaxCoreFrequency(i) - getMinCoreFrequency(i))) * (getCurrentCoreFrequency(i) - getMinCoreFrequency(i));
                    // Running mean: after core i the estimate is the average load of cores 0 to i.
                    estimatedCpuUsage = (estimatedCpuUsage * i + coreLoad) / (i + 1);
                }
                // Splits the estimate one tenth to user and nine tenths to system, with idle
                // taking the rest, floored at 0. For example, 50 gives user 5, system 45 and idle
                // 50.
                userTicks =  ((int) (estimatedCpuUsage / 10));
                systemTicks = ((int) ((estimatedCpuUsage / 10) * 9));
                idleTicks = Math.max(0, 100 - systemTicks - userTicks);
            } else {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 8096)) {
                    String result = reader.readLine();
                    // The first line is "cpu  user nice system idle ...", and " +" absorbs the
                    // double space after "cpu". So index 1 is user, 3 is system and 4 is idle;
                    // nice, iowait and later columns are not counted.
                    String[] cpuInfo = result.split(" +");
                    // The previous sample is copied here, before parsing, so the getters' deltas
                    // span the two latest reads.
                    previousIdleTicks = idleTicks;
                    previousUserTicks = userTicks;
                    previousSystemTicks = systemTicks;
                    userTicks = Long.parseLong(cpuInfo[1]);
                    systemTicks = Long.parseLong(cpuInfo[3]);
                    idleTicks = Long.parseLong(cpuInfo[4]);
                } catch (Exception e) {
                    KLog.warn(TAG, "Unable to read /proc/stat: " + e.getMessage());
                }
            }
        }
    }

    private static int readCurrentFrequency(int cpuid) {
        String path = "/sys/devices/system/cpu/cpu" + cpuid + "/cpufreq/scaling_cur_freq";
        return readFrequencyKhz(path);
    }


    private static int readMaxFrequency(int cpuid) {
        String path = "/sys/devices/system/cpu/cpu" + cpuid + "/cpufreq/cpuinfo_max_freq";
        return readFrequencyKhz(path);
    }


    private static int readMinFrequency(int cpuid) {
        String path = "/sys/devices/system/cpu/cpu" + cpuid + "/cpufreq/cpuinfo_min_freq";
        return readFrequencyKhz(path);
    }


}
