/*
 * Reports CPU load and frequency, RAM use and per-directory file system space, each kept in a
 * cached object that the broker's getters refresh only when its last refresh is more than 2666 ms
 * old. CPU load comes from the first line of /proc/stat and frequencies from cpu0's cpufreq files.
 * RAM comes from ActivityManager, and disk space comes from StatFs. Each getter returns the same
 * mutable instance every time, so a caller holding one sees its values change after later
 * refreshes.
 */
package org.lansaza.lib.brokers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.lansaza.lib.KLog;

/**
 * Provides the information about device resources (ram, fs, cpu)
 */
public class ResourcesBroker extends Broker {

    private static final String TAG = KLog.makeLogTag(ResourcesBroker.class);

    private final static Pattern sCpuPattern = Pattern.compile("cpu[ ]+");
    private final CpuInfo mCpuInfo;
    private final MemInfo mMemInfo;
    /**
     * Holds one FsInfo per directory string, created on first request and kept for the broker's
     * lifetime. Keys are compared as exact strings, so "/data" and "/data/" get separate entries.
     */
    private final HashMap<String,FsInfo> mFsStats;

    public ResourcesBroker(BrokerManager kServiceManager) {
        super(kServiceManager);
        mCpuInfo = new CpuInfo();
        mMemInfo = new MemInfo();
        mFsStats = new HashMap<String, FsInfo>();
        onActiveChanged(isVisible());
    }

    @Override
    protected void onActiveChanged(boolean isVisible) {

    }

    @Override
    protected void onRelease() {

    }

    public CpuInfo getCpuInfo() {
        // Cached stats are refreshed at most every 2666 ms
        if ((System.currentTimeMillis() - mCpuInfo.mLastUpdate) > 2666L) {
            mCpuInfo.readStats();
        }
        return mCpuInfo;
    }

    public MemInfo getMemInfo() {
        if ((System.currentTimeMillis() - mMemInfo.mLastUpdate) > 2666L) {
            mMemInfo.update(getContext());
        }
        return mMemInfo;
    }

    public FsInfo getFsInfo(String dir) {
        if (!mFsStats.containsKey(dir)) {
            mFsStats.put(dir, new FsInfo());
        }
        FsInfo info = mFsStats.get(dir);

        // A new entry has mLastUpdate 0, so its first request always triggers a StatFs read.
        if ((System.currentTimeMillis() - info.mLastUpdate) > 2666L) {
            info.update(dir);
        }
        return info;
    }

    public static class FsInfo {
        private long mLastUpdate = 0;
        private StatFs mStatFs = null;

        public long getFreeMb() {
            // Before the first successful update mStatFs is null and all three getters return 0.
            // Integer division truncates, e.g. 5,368,709,120 available bytes / 1024 / 1024 = 5120
            // MB.
            return mStatFs != null ? mStatFs.getAvailableBytes() / 1024 / 1024 : 0;

        }

        public long getUsedMb() {
            return  mStatFs != null ? (mStatFs.getTotalBytes() - mStatFs.getAvailableBytes()) / 1024 / 1024 : 0;
        }

        public long getTotalMb() {
            return  mStatFs != null ? mStatFs.getTotalBytes() / 1024 / 1024 : 0;
        }

        private void update(String dir) {
            // The timestamp is set before the StatFs call, so a directory that throws
            // IllegalArgumentException is retried only after the refresh interval, and its
            // previous figures (or zeros) remain.
            mLastUpdate = System.currentTimeMillis();
            try {
                if (mStatFs == null) {
                    mStatFs = new StatFs(dir);
                } else {
                    mStatFs.restat(dir);
                }
            } catch (IllegalArgumentException e) {
                KLog.w(TAG, "Unable to update FS Info: " + e.getMessage());
            }
        }
    }

    public static class MemInfo {
        /**
         * Filled in place by ActivityManager.getMemoryInfo. Until the first update its fields are
         * zero, so every getter returns 0.
         */
        ActivityManager.MemoryInfo mMemoryInfo;
        private long mLastUpdate = 0;

        public MemInfo() {
            mMemoryInfo = new ActivityManager.MemoryInfo();
        }

        public int getFreeMb() {
            return (int) (mMemoryInfo.availMem / 1024 / 1024);
        }

        public int getUsedMb() {
            return (int) ((mMemoryInfo.totalMem - mMemoryInfo.availMem) / 1024 / 1024);
        }

        public int getTotalMb() {
            return (int) (mMemoryInfo.totalMem / 1024 / 1024);
        }

        private void update(Context context) {
            mLastUpdate = System.currentTimeMillis();
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            manager.getMemoryInfo(mMemoryInfo);
        }

    }

    public static class CpuInfo {
        /**
         * These are field indexes on /proc/stat's aggregate line once the leading "cpu" label is
         * stripped: 0 is user, 1 is nice, 2 is system and 3 is idle. Nice time (index 1) is not
         * used.
         */
        private static final int STAT_USR = 0;
        private static final int STAT_SYS = 2;
        private static final int STAT_IDLE = 3;

        private long mLastUpdate = 0;

        private int mFreqMax = 0;
        private int mFreqMin = 0;
        private int mFreqCur = 0;

        /**
         * Start fields hold the previous sample and end fields the latest, so percentages cover
         * only the interval between two readStats calls. Totals add user, system and idle only.
         */
        private long mStartUsr = 0;
        private long mStartSys = 0;
        private long mStartIdle = 0;
        private long mEndUsr = 0;
        private long mEndSys = 0;
        private long mEndIdle = 0;

        public int getIdle() {
            // Example: start usr 1000, sys 500, idle 8500 (total 10000) and end 1100, 550, 8850
            // (total 10500) give usr 100 * 100 / 500 = 20, sys 10, and idle 100 - round(150 * 0.2)
            // = 70.
            return 100 - Math.round((mEndUsr - mStartUsr + (mEndSys - mStartSys)) * (100.0f / (getEndTotal() - getStartTotal())));
        }

        public  int getUsr() {
            return Math.round(100.0f / (getEndTotal() - getStartTotal()) * (mEndUsr - mStartUsr));
        }

        public  int getSys() {
            return Math.round(100.0f / (getEndTotal() - getStartTotal()) * (mEndSys - mStartSys));
        }

        public int getFreqMax() {
            return mFreqMax;
        }

        public int getFreqMin() {
            return mFreqMin;
        }

        public int getFreqCur() {
            return mFreqCur;
        }

        private long getStartTotal() {
            return mStartUsr + mStartSys + mStartIdle;
        }

        private long getEndTotal() {
            return mEndUsr + mEndSys + mEndIdle;
        }

        private void readStats() {
            mLastUpdate = System.currentTimeMillis();
            // Moving the last end sample into start makes the next parse the new end. On the first
            // call start is all zero, so the first percentages span the counters since boot.
            mStartUsr = mEndUsr;
            mStartSys = mEndSys;
            mStartIdle = mEndIdle;

            try {
                try(RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r")) {
                    String load = reader.readLine();
                    // For a line like "cpu  1100 20 550 8850 ..." the regex removes "cpu" and its
                    // spaces, and split yields ["1100", "20", "550", "8850", ...].
                    String[] data = sCpuPattern.matcher(load).replaceFirst("").split(" ");
                    mEndUsr = Long.parseLong(data[STAT_USR]);
                    mEndSys = Long.parseLong(data[STAT_SYS]);
                    mEndIdle = Long.parseLong(data[STAT_IDLE]);

                    mFreqCur = readFreq("scaling_cur_freq");
                    // Max and min are read once and kept while non-zero, while the current
                    // frequency is reread on every refresh.
                    if (mFreqMax == 0)
                        mFreqMax = readFreq("cpuinfo_max_freq");
                    if (mFreqMin == 0)
                        mFreqMin = readFreq("cpuinfo_min_freq");

                }
            } catch (IOException e) {
                KLog.v(TAG, "Unable to get cpu info: %s", e.getMessage());
            }
        }

        private int readFreq(String freqInfo) throws IOException {
            String path = "/sys/devices/system/cpu/cpu0/cpufreq/"+freqInfo;
            RandomAccessFile reader = new RandomAccessFile(path, "r");
            // cpufreq files report kHz, so dividing by 1000 gives MHz, e.g. 1804800 becomes 1804.
            int freq = (int) Long.parseLong(reader.readLine()) / 1000;
            reader.close();
            return freq;
        }
    }
}
