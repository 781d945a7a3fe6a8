/*
 * Works out which app is the default home screen by resolving the MAIN/HOME intent, and for a
 * fixed set of home-app packages asks that app's content provider to clear its start delay by
 * issuing a delete on a known URI. startActivityFromService is the launch path for services: it
 * tries ActivityStarter first and, when the start is reported as not done right away, calls
 * reset5SecondRule and starts the intent again through the context. startProxyActivityFromService
 * adds task flags, then wraps implicit non-MAIN intents into KProxyActivity before handing off. No
 * state is kept between calls; every lookup resolves the home activity afresh.
 */
package org.lansaza.lib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.engine.R;
import org.lansaza.config.WallpaperConfig;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KProxyActivity;

public class LauncherUtils {
    private static final String TAG = KLog.makeLogTag(LauncherUtils.class);
    public static final String NOVA_PKG = "com.teslacoilsw.launcher";
    public static final String NOVA_URI = "content://com.teslacoilsw.launcher.api/5secondrule";
    public static final String AL3_PKG = "com.actionlauncher.playstore";
    public static final String AL3_URI = "content://com.actionlauncher.playstore.api/reset5secs";
    public static final String LL_PKG = "net.pierrox.lightning_launcher_extreme";
    public static final String LL_URI = "content://net.pierrox.lightning_launcher_extreme.api/reset5secs";
    public static final String LUCID_PKG = "com.powerpoint45.launcher";
    public static final String LUCID_URI = "content://com.powerpoint45.launcher.fivesecdelaycp/reset5secs";
    public static final String LUCID_PRO_PKG = "com.powerpoint45.launcherpro";
    public static final String LUCID_PRO_URI = "content://com.powerpoint45.launcherpro.fivesecdelaycp/reset5secs";
    public static final String LAWN_PKG = "ch.deletescape.lawnchair";
    public static final String LAWN_URI = "content://ch.deletescape.lawnchair.kustomsupport.kustom5secsprovider/reset5sec";

    /**
     * When no home activity resolves this returns false without touching pkg; when one does, pkg
     * must not be null or equals throws.
     */
    public static boolean matchLauncher(PackageManager packageManager, String pkg) {
        ComponentName cn = resolveHomeActivity(packageManager);

        return (cn != null && pkg.equals(cn.getPackageName()));
    }

    /**
     * StringUtils.equals is null-safe, and an unmatched package (including "unknown") returns
     * false without calling any provider.
     */
    public static boolean reset5SecondRule(Context context) {
        boolean result;
        String defLauncher = getDefaultLauncherPkg(context);

        try {
            if (StringUtils.equals(defLauncher, NOVA_PKG)) {
                // Success means the provider reported at least one deleted row; a count of 0
                // counts as not cleared.
                result = context.getContentResolver().delete(Uri.parse(NOVA_URI), null, null) > 0;
            } else if (StringUtils.equals(defLauncher, AL3_PKG)) {
                result = context.getContentResolver().delete(Uri.parse(AL3_URI), null, null) > 0;
            } else if (StringUtils.equals(defLauncher, LL_PKG)) {
                result = context.getContentResolver().delete(Uri.parse(LL_URI), null, null) > 0;
            } else if (StringUtils.equals(defLauncher, LAWN_PKG)) {
                result = context.getContentResolver().delete(Uri.parse(LAWN_URI), null, null) > 0;
            } else if (StringUtils.equals(defLauncher, LUCID_PKG)) {
                result = context.getContentResolver().delete(Uri.parse(LUCID_URI), null, null) > 0;
            } else if (StringUtils.equals(defLauncher, LUCID_PRO_PKG)) {
                result = context.getContentResolver().delete(Uri.parse(LUCID_PRO_URI), null, null) > 0;
            } else {
                result = false;
            }
        } catch (Exception e) {
            KLog.w(TAG, "Unable to reset launcher delay", e);
            result = false;
        }

        return result;
    }

    /**
     * Starts the proxy activity to workaround the 5 seconds launch delay
     */
    public static void startProxyActivityFromService(Context context, Intent startIntent) {
        try {
            // NEW_TASK is needed to start an activity from a non-activity context such as a
            // service.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Only implicit, non-MAIN intents are serialized as an intent: URI string into the
            // proxy's extra; explicit or MAIN intents are started directly. Both paths pass
            // hideToast false.
            if (!Intent.ACTION_MAIN.equals(startIntent.getAction()) && startIntent.getComponent() == null) {
                Intent i = new Intent(context, KProxyActivity.class);
                i.putExtra("org.lansaza.lib.extra.INTENT_URI", startIntent.toUri(Intent.URI_INTENT_SCHEME));
                startActivityFromService(context, i, false);
            } else {
                startActivityFromService(context, startIntent, false);
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal that nothing started.
            KLog.w(TAG, "Unable to launch proxy activity", e);
        }
    }

    /**
     * Starts an Intent from Service, applying workarounds if needed
     */
    public static void startActivityFromService(Context context, Intent startIntent, boolean hideToast) {
        // Decides whether the final plain context.startActivity runs after the branches below.
        boolean needRefire = false;
        KLog.d(TAG, "Launching %s", startIntent.toUri(Intent.URI_INTENT_SCHEME));
        ActivityStarter amr = new ActivityStarter();
        // Xiaomi special case
        if (KEnv.isSdkAtLeast(Build.VERSION_CODES.N) && DeviceUtils.isMiUi()) {
            KLog.i(TAG, "Touch on XIAOMI %s %s %s", Build.BRAND, Build.PRODUCT, Build.MODEL);
            // An implicit intent gives an empty targetPkg, which never equals the launcher package
            // (never null, at worst "unknown"), so the reset is attempted.
            String targetPkg = startIntent.getComponent() != null ? startIntent.getComponent().getPackageName() : "";
            String defLauncher = getDefaultLauncherPkg(context);

            if (!defLauncher.equalsIgnoreCase(targetPkg)) {
                reset5SecondRule(context);
            }
            context.startActivity(startIntent);
            // Returning here skips ActivityStarter and the refire step, so the intent is started
            // exactly once.
            return;

        } else if (amr.isAvailable()) {
            int result = amr.startActivity(startIntent, context);
            // start was not performed right away
            if (result == 4 || (KEnv.isSdkAtLeast(Build.VERSION_CODES.O) && result == 100)) {
                // needRefire is set again below whatever the reset returns, so every delayed start
                // is refired; the reset outcome only changes the log line and the toast.
                if (KEnv.getEnvType().requires5SecsResetOnLauncher()) {
                    if (reset5SecondRule(context)) {
                        KLog.d(TAG, "Launcher 5 second cleared, restarting activity");
                        needRefire = true;
                    } else {
                        KLog.d(TAG, "Launcher doesn't support clearing the delay");
                        // The toast is suppressed either by the caller's hideToast or by the
                        // isHide5Secs setting.
                        if (!hideToast && !WallpaperConfig.Companion.getInstance(context).isHide5Secs()) {
                            KEnv.showToastResource(context, R.string.touch_start_delay);
                        }
                    }
                }
                needRefire = true;
            }
        } else {
            // Without ActivityStarter the intent is always started through the context.
            needRefire = true;
        }
        if (needRefire) {
            context.startActivity(startIntent);
        }
    }

    public static String getDefaultLauncherPkg(Context context) {
        ComponentName cn = resolveHomeActivity(context.getPackageManager());
        // Returns "unknown" instead of null when nothing resolves, so callers can compare without
        // a null check.
        return cn != null ? cn.getPackageName() : "unknown";
    }

    private static ComponentName resolveHomeActivity(PackageManager packageManager) {
        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.addCategory(Intent.CATEGORY_HOME);

        return localIntent.resolveActivity(packageManager);
    }
}
