/*
 * Collects CPU usage and per-core frequencies from sysfs and /proc/stat into static fields.
 * update() refreshes the current frequencies and the idle, system and user values, and the percent
 * getters only read what update() last stored. Before Android O those values are cumulative
 * /proc/stat ticks, and the getters turn the change between two update() calls into percents. From
 * O on, update() estimates the percents from where each core's current frequency sits between its
 * min and max. Core count and min/max frequencies are read once and then cached.
 */
package org.lansaza.lib.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

public class CpuStats {

  private static final String TAG = KLog.makeLogTag(CpuStats.class);

  /**
   * -1 means the cores have not been counted yet, and any value below 1 makes getCpuCount() scan
   * again.
   */
  private static int cpuCount = -1;

  /**
   * From Android O these hold percents set by update(); before it they hold cumulative tick counts
   * from the first line of /proc/stat.
   */
  private static long idle = 0;
  private static long system = 0;
  private static long user = 0;
  /**
   * Values from the previous update(), so the getters can work on the change between two samples.
   */
  private static long prevIdle = 0;
  private static long prevSystem = 0;
  private static long prevUser = 0;
  /**
   * Per-core frequencies in MHz, indexed by core number; min and max are filled once on first use,
   * current on each update().
   */
  private static int[] maxFreqs;
  private static int[] minFreqs;
  private static int[] curFreqs;

  /**
   * Get idle percent
   *
   * @return the percent
   */
  public static int getIdlePercent() {
    if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O)) {
      return (int) idle;
    }
    // Busy time is the user plus system ticks over the total change; e.g. if totals move by 200
    // ticks and 50 of them are busy, the result is 100 - 25 = 75.
    long ldiff = (user - prevUser) + (system - prevSystem);
    return 100 - Math.round((100f / (getTotalTime() - getPrevTotalTime())) * (ldiff));
  }

  /**
   * Get system usage percent
   *
   * @return the percent
   */
  public static int getSystemPercent() {
    if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O)) {
      return (int) system;
    }
    return Math.round((100f / (getTotalTime() - getPrevTotalTime())) * (system - prevSystem));
  }

  private static long getTotalTime() {
    return idle + system + user;
  }

  /**
   * Get user usage percent
   *
   * @return the percent
   */
  public static int getUserPercent() {
    if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O)) {
      return (int) user;
    }
    return Math.round((100f / (getTotalTime() - getPrevTotalTime())) * (user - prevUser));
  }

  /**
   * Get cpu count
   *
   * @return the count
   */
  public static int getCpuCount() {
    if (cpuCount < 1) {
      try {
        // Get directory containing CPU info
        File dir = new File("/sys/devices/system/cpu/");
        // Filter to only list the devices we care about
        File[] files = dir.listFiles(file -> Pattern.matches("cpu[0-9]", file.getName()));
        // Return the number of cores (virtual CPU devices)
        cpuCount = files.length;
      } catch (Exception e) {
        // Reached when the listing fails, e.g. when listFiles returns null and files.length
        // throws.
        cpuCount = Runtime.getRuntime().availableProcessors();
      }
    }

    return cpuCount;
  }

  /**
   * Get current frequency for cpu
   *
   * @param core the core number
   * @return the frequency
   */
  public static int getCurrentFrequency(int core) {
    if (core >= getCpuCount()) {
      return 0;
    }
    // Stays null until update() first runs, so every current frequency reads as 0 before then.
    if (curFreqs == null) {
      return 0;
    }
    return curFreqs[core];
  }

  /**
   * Get max frequency for cpu
   *
   * @param core the core number
   * @return the frequency
   */
  public static int getMaxFrequency(int core) {
    int cpuCount = getCpuCount();
    if (core >= cpuCount) {
      return 0;
    }
    // Every core's max is read in one pass and kept for the life of the process, so later sysfs
    // changes are not seen.
    if (maxFreqs == null) {
      int[] freqs = new int[cpuCount];
      for (int i = 0; i < cpuCount; i++) {
        freqs[i] = readMaxFrequency(i);
      }
      maxFreqs = freqs;
    }

    return maxFreqs[core];
  }

  /**
   * Get min frequency for cpu
   *
   * @param core the core number
   * @return the frequency
   */
  public static int getMinFrequency(int core) {
    int cpuCount = getCpuCount();
    if (core >= cpuCount) {
      return 0;
    }
    if (minFreqs == null) {
      int[] freqs = new int[cpuCount];
      for (int i = 0; i < cpuCount; i++) {
        freqs[i] = readMinFrequency(i);
      }
      minFreqs = freqs;
    }
    return minFreqs[core];
  }

  private static long getPrevTotalTime() {
    return prevIdle + prevSystem + prevUser;
  }

  private static int readFrequencyFile(String path) {
    try (BufferedReader brCurrent = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 1000)) {
      // cpufreq files hold kHz, so dividing by 1000 gives MHz; a missing or unparsable file is
      // logged and yields 0.
      return Integer.parseInt(brCurrent.readLine()) / 1000;
    } catch (Exception ex) {
      KLog.logException(TAG, "Unable to read file: " + path, ex);
    }
    return 0;
  }

  /**
   * Update values
   */
  public static synchronized void update() {
    int cpuCount = getCpuCount();
    if (curFreqs == null) {
      curFreqs = new int[cpuCount];
    }
    for (int i = 0; i < cpuCount; i++) {
      curFreqs[i] = readCurrentFrequency(i);
    }

    if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O)) {
      float mhzUser = 0;
      for (int i = 0; i < cpuCount; i++) {
        // Running mean over cores of each core's position in its min-to-max range on a 0-100
        // scale; after core i it equals the mean of cores 0 to i.
        mhzUser = ((mhzUser * i) + (100f / (getMaxFrequency(i) - getMinFrequency(i))) * (getCurrentFrequency(i) - getMinFrequency(i))) / (float) (i + 1);
      }

      // Splits the mean so one tenth goes to system and nine tenths to user; e.g. a mean of 50
      // gives system 5, user 45 and idle 50.
      mhzUser /= 10f;
      system = (int) mhzUser;
      user = (int) (mhzUser * 9f);
      idle = Math.max(0, 100 - user - system);
      return;
    }

    try (BufferedReader proc = new BufferedReader(
            new InputStreamReader(new FileInputStream("/proc/stat")), 8096)){
      // Only the first, aggregate cpu line is read; splitting on runs of spaces puts user at index
      // 1, system at 3 and idle at 4, skipping nice at 2.
      String line = proc.readLine();
      String[] vals = line.split(" +");
      // The last sample moves into prev before the new read, so the first call leaves prev at zero
      // and compares against totals since boot.
      prevIdle = idle;
      prevSystem = system;
      prevUser = user;
      user = Long.parseLong(vals[1]);
      system = Long.parseLong(vals[3]);
      idle = Long.parseLong(vals[4]);
    } catch (Exception e) {
      // A failed read or parse is only logged; fields assigned before the failure keep their new
      // values.
      KLog.logWarning(TAG, "Unable to read /proc/stat: " + e.getMessage());
    }
  }

  private static int readCurrentFrequency(int core) {
    return readFrequencyFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq");
  }

  private static int readMaxFrequency(int core) {
    return readFrequencyFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
  }

  private static int readMinFrequency(int core) {
    return readFrequencyFile("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_min_freq");
  }

}
