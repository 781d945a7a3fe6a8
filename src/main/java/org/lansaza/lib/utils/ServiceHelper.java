/*
 * Small Android helpers: one checks whether a service class is running, and the others check and
 * open the battery-optimization settings for this package. A failure in a system call is logged
 * and turned into false, or passed to KEnv.handleException.
 */
package org.lansaza.lib.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.Toast;

import org.lansaza.engine.R;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

public class ServiceHelper {
    private static final String TAG = KLog.makeLogTag(ServiceHelper.class);

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            // Matches by fully qualified class name against every running service the
            // ActivityManager reports; any exception, including a null manager, is logged and
            // gives false.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            KLog.error(TAG, "Unable to check if service is running", e);
        }
        return false;
    }

    public static boolean shouldWarnOptimization(Context context) {
        // The config flag is checked first, so when it is off the PowerManager is never asked.
        return KEnv.getConfig().shouldCheckBatteryOptimization() && isBatteryOptimized(context);
    }

    public static void openBatteryOptimizationSettings(Context context) {
        Intent intent = DeviceUtils.getBatteryOptimizationIntent();
        try {
            // The toast is shown only if startActivity returned without throwing; a missing
            // settings screen goes to KEnv.handleException instead.
            context.startActivity(intent);
            Toast.makeText(context, R.string.notification_disable_optimization, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            KLog.info(TAG, "Unable to open Android Battery Optimization Settings", e);
            KEnv.handleException(context, e);
        }
    }

    public static boolean isBatteryOptimized(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Below API 23 the answer is always false, and so is a null PowerManager; otherwise
            // the package counts as optimized when it is not being ignored by battery
            // optimization.
            if (KEnv.isAtLeastApi(23)) {
                return (pm != null && !pm.isIgnoringBatteryOptimizations(context.getPackageName()));
            }
        } catch (Exception e) {
            KLog.error(TAG, "Unable to check battery optimization settings", e);
        }
        return false;
    }
}
