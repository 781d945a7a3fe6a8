package org.lansaza.lib.utils;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KLog;

/**
 * PackageManager helpers with per-process caches. Both caches are static maps, always accessed
 * while holding their own lock.
 */
public class PackageHelper {
    private static final String TAG = KLog.makeLogTag(PackageHelper.class);

    private static final String[] kustomPackages = new String[]{
            "org.lansaza.wallpaper",
            "org.lansaza.widget",
            "org.lansaza.lockscreen",
            "org.lansaza.watch",
    };

    private static final HashMap<String, String> providerPackageCache = new HashMap<>();
    private static final HashMap<String, PackageInfo> packageInfoCache = new HashMap<>();

    /**
     * Returns the highest installed version code of the listed packages, divided by 1,000,000.
     * Example: 312000123 gives 312. When none is installed, the result is 0.
     */
    public static int getKustomMaxRelease(@NonNull Context ctx) {
        int max = 0;
        for (String pkg : kustomPackages) {
            if (packageInstalled(ctx, pkg)) {
                max = Math.max(max, getVersionCode(ctx, pkg));
            }
        }
        return max / 1000000;
    }

    /**
     * Checks if package is installed
     *
     * @param context the context
     * @param pkg     the package name
     * @return true if installed
     */
    public static boolean packageInstalled(@NonNull Context context, @NonNull String pkg) {
        boolean found = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Only the presence or absence of NameNotFoundException matters. The returned info is
            // discarded.
            pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
            found = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception e) {
            KLog.e(TAG, "Unable to search pkg", e);
        }
        return found;
    }

    /**
     * Gets the package version code
     *
     * @param context the context
     * @param pkg     the package name
     * @return the version code for that package
     */

    public static int getVersionCode(@NonNull Context context, @NonNull String pkg) {
        PackageInfo packageInfo = getPackageInfo(context, pkg);
        // Returns 0 for an unknown package, because the cached info is then null.
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * Gets the package version name
     *
     * @param context the context
     * @param pkg     the package name
     * @return the version name for that package
     */
    public static String getVersionName(@NonNull Context context, @NonNull String pkg) {
        PackageInfo packageInfo = getPackageInfo(context, pkg);
        return packageInfo != null ? packageInfo.versionName : "";
    }

    /**
     * Gets the app name for the given package name
     *
     * @param context the context
     * @param pkg     the package name
     * @return the app name
     */
    public static CharSequence getPackageAppName(@NonNull Context context, @NonNull String pkg) {
        PackageManager pm = context.getPackageManager();
        // Returned when the package is not installed.
        CharSequence out = "Unknown";

        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkg, 0);
            out = ai.loadLabel(pm);
        } catch (final PackageManager.NameNotFoundException ignored) {
            // Do nothing
        }
        return out;
    }

    /**
     * Notify package is changed to force refresh of its info
     * @param pkg the package
     */
    public static void onPackageChanged(String pkg) {
        // Drops the cached info, including a cached null, so the next getPackageInfo reads fresh
        // data.
        synchronized (packageInfoCache) {
            packageInfoCache.remove(pkg);
        }
    }

    /**
     * Verify if the signature of the package matches current app/library signature
     *
     * @param context the context
     * @param pkg     the package name
     * @return true if matched
     */
    public static boolean signatureMatch(@NonNull Context context, @NonNull String pkg) {
        boolean trusted = false;
        try {
            // Compares this app's signing certificate with the package's. Any exception counts as
            // no match.
            if (context.getPackageManager().checkSignatures(context.getPackageName(), pkg)
                    == PackageManager.SIGNATURE_MATCH) {
                trusted = true;
            }
        } catch (Exception e) {
            KLog.w(TAG, "Unable to verify signature", e);
        }
        return trusted;
    }

    /**
     * Verify if the package is installed by a trusted provider
     *
     * @param context the context
     * @param pkg     the package name
     * @return true if the app had been install by a trusted provider
     */
    public static boolean verifyInstaller(@NonNull Context context, @NonNull String pkg) {
        boolean trusted = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                String installer = pm.getInstallerPackageName(pkg);
                if (installer != null) {
                    // Prefix match on the lower-cased installer name. A null installer, for
                    // example a sideloaded app, counts as not trusted.
                    if (installer.toLowerCase().startsWith("com.android.vending")    // Google Play
                            || installer.toLowerCase().startsWith("com.amazon.venezia")  // Amazon Store
                            ) {
                        trusted = true;
                    }

                }
            } catch (IllegalArgumentException ignored) {
                // ignored
            } catch (Exception e) {
                KLog.e(TAG, "Unable to verify signature", e);
            }
        }
        return trusted;
    }


    /**
     * Starts UNINSTALL_PACKAGE activity for the given package
     *
     * @param context the context
     * @param pkg     the package name
     */
    public static void uninstallPackage(@NonNull Context context, @NonNull String pkg) {
        Uri uri = Uri.parse("package:" + pkg);
        Intent uninstall = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, uri);
        context.startActivity(uninstall);
    }

    /**
     * Gets the string given it id and package
     * @param context the context
     * @param pkg the application package name
     * @param id the string name
     * @return the string or empty
     */
    public static String getPackageString(@NonNull Context context, @NonNull String pkg, @NonNull String id) {
        // Looks the name up as a "string" resource in the package's own resources. A missing
        // package or name gives "".
        Resources res = getPackageResources(context, pkg);
        if (res != null) {
            int strId = res.getIdentifier(id, "string", pkg);
            if (strId != 0) {
                return res.getString(strId);
            }
        }
        return "";
    }


    public static Resources getPackageResources(@NonNull Context context, @NonNull String pkg) {
        Resources res = null;
        // An empty package returns null without querying PackageManager. Any lookup failure also
        // returns null.
        if (pkg.length() > 0) {
            try {
                KLog.v(TAG, "Fetching resources for %s", pkg);
                res = context.getPackageManager().getResourcesForApplication(pkg);
            } catch (Exception e) {
                KLog.w(TAG, "Unable to get package resources", e);
            }
        }
        return res;
    }

    /**
     * Returns the package that owns the given provider authority
     *
     * @param context   the context
     * @param authority the provider authority
     * @return the package name
     */
    @Nullable
    public static String getProviderPkg(@NonNull Context context, @NonNull String authority) {
        // Only successful lookups are cached. A provider that fails to resolve is queried again on
        // every call.
        synchronized (providerPackageCache) {
            if (providerPackageCache.containsKey(authority)) {
                return providerPackageCache.get(authority);
            }
            try {
                ProviderInfo pi = context.getPackageManager()
                        .resolveContentProvider(authority, PackageManager.GET_META_DATA);
                if (pi != null && pi.packageName != null) {
                    providerPackageCache.put(authority, pi.packageName);
                    return pi.packageName;
                }
            } catch (Exception e) {
                KLog.w(TAG, "Unable to get resolve provider pkg", e);
            }
            return null;
        }
    }

    /**
     * Returns the package of the activity that resolves the given intent
     *
     * @param context the context
     * @param intent  the intent
     * @return the package name
     */
    @Nullable
    public static String resolveIntentPkg(@NonNull Context context, @NonNull Intent intent) {
        try {
            ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null) {
                return ri.activityInfo.packageName;
            }
        } catch (Exception e) {
            KLog.w(TAG, "Unable to get resolve intent", e);
        }
        return null;
    }

    /**
     * Gets the current foreground package
     *
     * @param context the context
     * @return the package name or null
     */
    @Nullable
    public static String getForegroundPkg(Context context) {
        String foreground = null;
        // Usage stats need Android 5.1 or later and usage access. Without them, the code falls
        // back to the running task list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = null;
            if (usm != null) {
                // The window is the last 1,000,000 ms, about 16.7 minutes.
                stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
            }
            String recentPackage = null;
            if (stats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    // Keyed by last-used time, so the last key is the most recent app. Entries
                    // with equal times overwrite each other.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                // Empty stats return null without trying the task list. Only null stats or an
                // empty package name fall through.
                if (mySortedMap.isEmpty()) {
                    return null;
                }
                recentPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
            if (!StringUtils.isEmpty(recentPackage)) {
                return recentPackage;
            }
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.RunningTaskInfo rti;
            // Only the top task is requested. Its package must still resolve in PackageManager to
            // be returned.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            rti = (tasks != null && tasks.size() > 0) ? tasks.get(0) : null;
            if (rti != null && rti.topActivity != null) {
                String currentPackage = rti.topActivity.getPackageName();
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(currentPackage, 0);
                    foreground = packageInfo.packageName;
                } catch (PackageManager.NameNotFoundException e) { /* do nothing */ }
            }
        }
        return foreground;
    }


    /**
     * Returns a cached package info
     *
     * @param context the context
     * @param pkg     the package name
     * @return the info
     */
    @Nullable
    public static PackageInfo getPackageInfo(@NonNull Context context, @NonNull String pkg) {
        // A failed lookup caches null too. The package then reads as missing until
        // onPackageChanged clears it.
        PackageInfo packageInfo = null;
        synchronized (packageInfoCache) {
            if (packageInfoCache.containsKey(pkg)) {
                return packageInfoCache.get(pkg);
            }
        }
        // The query runs outside the lock, so two threads may both fetch the same package. In that
        // case the last write wins.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        } catch (Exception e) {
            KLog.w(TAG, "Unable to read version info: " + e.getMessage());
        }

        synchronized (packageInfoCache) {
            packageInfoCache.put(pkg, packageInfo);
        }
        return packageInfo;
    }

}
