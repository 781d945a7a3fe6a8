/*
 * Reads per-core frequencies from sysfs and works out overall CPU usage, keeping all state in
 * static fields. refreshUsage must run first: it fills the current frequencies and the usage
 * counters that the percent getters read. On SDK 26 and later usage is estimated from where each
 * core's frequency sits between its min and max; below that it comes from the change in /proc/stat
 * counters between two refreshes. Min and max frequencies are read once, on first use, and cached.
 */
package org.lansaza.lib.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

/**
 * Reads CPU frequencies and usage.
 */
public class CPUHelper {
    private static final String TAG = KLog.makeLogTag(CPUHelper.class);

    /**
     * -1 marks "not counted yet"; any value below 1, including a count of zero, is counted again
     * on the next call.
     */
    private static int cpuCount = -1;
    /**
     * On SDK 26 and later these hold percentages; below it they hold cumulative tick counts from
     * /proc/stat.
     */
    private static long idle = 0L;
    private static long system = 0L;
    private static long user = 0L;

    /**
     * Hold the readings from the refresh before the last one; after the first refresh they are
     * still 0, so the first percentages cover all time counted so far.
     */
    private static long prevIdle = 0L;
    private static long prevSystem = 0L;
    private static long prevUser = 0L;

    private static int[] curFreqs;
    private static int[] maxFreqs;
    private static int[] minFreqs;

    /**
     * Gets max freq.
     *
     * @param cpu the cpu
     * @return the max freq
     */
    public static int getMaxFreq(int cpu) {
        // An index at or past the core count returns 0 instead of reading the array.
        int max = getCpuCount();
        if (cpu >= max) {
            return 0;
        }
        if (maxFreqs == null) {
            int[] freqs = new int[max];
            for (int i=0; i<max; i++) {
                freqs[i] = readMaxFreq(i);
            }
            maxFreqs = freqs;
        }
        return maxFreqs[cpu];
    }

    /**
     * Gets min freq.
     *
     * @param cpu the cpu
     * @return the min freq
     */
    public static int getMinFreq(int cpu) {
        int max = getCpuCount();
        if (cpu >= max) {
            return 0;
        }
        if (minFreqs == null) {
            int[] freqs = new int[max];
            for (int i=0; i<max; i++) {
                freqs[i] = readMinFreq(i);
            }
            minFreqs = freqs;
        }
        return minFreqs[cpu];

    }
    /**
     * Gets user percent ( 0% - 100%).
     *
     * @return the user percent
     */
    public static int getUserPercent() {
        if (KEnv.isSdkAtLeast(26)) {
            return (int) user;
        }
        // Example: total time goes from 1000 to 1200 and user from 300 to 350, so 100/200 × 50 =
        // 25%.
        return Math.round((100.0f / (getTotalTime() - getPrevTotalTime())) * (user - prevUser));
    }

    /**
     * Gets cpu count.
     *
     * @return the cpu count
     */
    public static int getCpuCount() {
        if (cpuCount < 1) {

            try {
                // Get directory containing CPU info
                File dir = new File("/sys/devices/system/cpu/");
                // Filter to only list the devices we care about
                File[] files = dir.listFiles(pathname -> Pattern.matches("cpu[0-9]", pathname.getName()));
                cpuCount = files.length;
            } catch (Exception e) {
                cpuCount = Runtime.getRuntime()
                        .availableProcessors();
            }
        }
        return cpuCount;
    }

    private static long getPrevTotalTime() {
        return prevIdle + prevSystem + prevUser;
    }

    /**
     * Refresh usage.
     */
    public static synchronized void refreshUsage() {
        int count = getCpuCount();

        // Sized once, from the core count at the first refresh.
        if (curFreqs == null) {
            curFreqs = new int[count];
        }

        // We always want min/max/cur, so always refresh the current frequency
        for (int i=0; i<count; i++) {
            curFreqs[i] = readCurFreq(i);
        }

        if (KEnv.isSdkAtLeast(26)) {
            // We combine the readings, read percent by standard, then split
            // 90% to user, 10% to system

            float avg = 0;
            for (int i=0; i<count; i++) {
                // Example: min 300, max 2000, current 1150 MHz gives 100/1700 × 850 = 50%.
                float percent = (100 / (float)(getMaxFreq(i) - getMinFreq(i))) * ((float)getCurFreq(i)- getMinFreq(i));
                // A running mean: after i cores the old average counts i times, so when the loop
                // ends avg is the plain mean over all cores.
                avg = (avg * i + percent) / (i + 1);
            }

            // Example: mean 50 becomes 5, giving system 5, user 45, idle 50.
            avg = avg / 10;
            system = (int) avg;
            user = (int) (avg * 9);
            idle = Math.max(0, 100 - user - system);
        } else {
            // The first line of /proc/stat is the total over all CPUs; splitting on one or more
            // spaces makes tok[1] user, tok[3] system and tok[4] idle, and tok[2] is skipped.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 8096)) {
                String[] tok = reader.readLine()
                        .split(" +");
                // The current values move to prev before being overwritten, so the getters can
                // work with the difference between the last two reads.
                prevIdle = idle;
                prevSystem = system;
                prevUser = user;
                user = Long.parseLong(tok[1]);
                system = Long.parseLong(tok[3]);
                idle = Long.parseLong(tok[4]);
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to read /proc/stat: " + e.getMessage());
            }
        }
    }

    /**
     * Gets cur freq.
     *
     * @param cpu the cpu
     * @return the cur freq
     */
    public static int getCurFreq(int cpu) {
        // Returns 0 for an out-of-range index and before the first refreshUsage.
        if (cpu >= getCpuCount()) {
            return 0;
        }
        if (curFreqs == null) {
            return 0;
        }
        return curFreqs[cpu];
    }

    private static int readMinFreq(int cpuIndex) {
        return readFreqFile("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_min_freq");

    }
    private static int readCurFreq(int cpuIndex) {
        return readFreqFile("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/scaling_cur_freq");
    }

    /**
     * Gets idle percent (0% - 100%).
     *
     * @return the idle percent
     */
    public static int getIdlePercent() {
        if (KEnv.isSdkAtLeast(26)) {
            return (int) idle;
        }
        // Idle is what is left of 100 after the user and system share of the elapsed time.
        return 100 - Math.round((100.0f / (getTotalTime() - getPrevTotalTime())) * ((user-prevUser) + (system - prevSystem)));
    }

    /**
     * Gets system percent (0% - 100%).
     *
     * @return the system percent
     */
    public static int getSystemPercent() {
        if (KEnv.isSdkAtLeast(26)) {
            return (int) system;
        }
        return Math.round((100.0f / (getTotalTime() - getPrevTotalTime())) * (system - prevSystem));
    }

    private static long getTotalTime() {
        return idle + system + user;
    }

    private static int readMaxFreq(int cpuIndex) {
        return readFreqFile("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/cpuinfo_max_freq");
    }

    private static int readFreqFile(String filePath) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000)){
            // cpufreq files give kHz, so dividing by 1000 returns MHz; any read or parse error
            // returns 0.
            return Integer.parseInt(reader.readLine()) / 1000;
        } catch (Exception e) {
            KLog.error(TAG, "Unable to read file: " + filePath, e);
        }
        return 0;
    }



}
