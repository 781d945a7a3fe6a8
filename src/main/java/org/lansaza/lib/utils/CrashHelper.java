/*
 * Sets up crash reporting through HockeyApp's CrashManager. init registers the manager, marks the
 * helper as initialized, chains a default uncaught-exception handler and uploads stored reports on
 * a background thread. Each listener built by createCrashListener supplies the Android ID as the
 * user id and a description from buildReport: device info, the settings JSON, recent logcat lines
 * and stored preset dumps. handleSilentException saves a handled exception as a report, but only
 * after init and only while no report is queued; in debug builds it rethrows instead.
 */
package org.lansaza.lib.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.ExceptionHandler;

import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;

public class CrashHelper {

    private final static String logTag = KLog.makeLogTag(CrashHelper.class);
    private final static String lineSeparator = System.getProperty("line.separator");
    private static boolean initialized = false;

    private CrashHelper() {}

    public static synchronized void init(Context context, String key) {
        KLog.d(logTag, "Setting up crash manager");
        CrashManager.register(context, key, createCrashListener(context));
        // handleSilentException checks this flag, so exceptions reported before init returns are
        // skipped.
        initialized = true;

        // The handler is installed after the flag is set, so uncaught crashes from here on reach
        // saveException.
        registerUncaughtHandler(context);
        // Send crashes
        sendCrashes(context);
    }

    public static void handleSilentException(final Context context, final Throwable e) {
        KLog.i(logTag, "Exception: " + e.getMessage());
        if (KEnv.isDebug()) {
            e.printStackTrace();
            // In debug builds a handled exception crashes the app; when reached from the uncaught
            // handler, that handler's finally block still passes the original throwable on.
            throw new RuntimeException(e);
        }
        if (!initialized) {
            KLog.d(logTag, "Crash helper init not done, skipping call");
            return;
        }
        // A non-zero result is treated as reports already waiting, so at most one new report is
        // added until they are sent.
        if (CrashManager.hasStackTraces(new WeakReference<>(context)) != 0) {
            KLog.v(logTag, "Crash logs already in queue, skipping");
            return;
        }

        try {
            // Failures while saving are swallowed, so reporting never throws back to the caller.
            ExceptionHandler.saveException(e, null, createCrashListener(context));
        } catch (Exception ignore) {}
    }

    public static void sendCrashes(final Context context) {
        // Send crashes
        new Thread() {
            @Override
            public void run() {
                try {
                    // Submitting can block, so it runs on a separate thread; an InternalError from
                    // the SDK is dropped.
                    CrashManager.submitStackTraces(new WeakReference<>(context), createCrashListener(context));
                } catch (InternalError ignore) {}
            }
        }.start();
    }

    public static void registerUncaughtHandler(final Context context) {
        // The previous default handler is kept so that, once the report is saved, the crash still
        // reaches whatever handled it before.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    KLog.e(getLogTag(), "Uncaught exception", ex);
                    handleSilentException(context, ex);
                } finally {
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            }
        });
    }

    /**
     * Sections come in a fixed order: base info, config, log, then the preset dumps. Outside
     * widget builds there is one dump for id 0; widget builds get one dump for each widget id of
     * this package.
     */
    private static String buildReport(Context context, int backLogRows) {
        StringBuilder sb = new StringBuilder();
        sb.append("--------- beginning of base info").append(lineSeparator);
        getDeviceInfo(context, sb);
        sb.append("--------- beginning of config info").append(lineSeparator);
        getConfig(context, sb);
        getLog(sb, backLogRows);

        if (KEnv.getEnvType() != KEnvType.WIDGET) {
            sb.append("--------- beginning of stored preset dump");
            appendPresetDump(context, sb, 0);
        } else {
            for (int widgetId : getWidgetIds(context)) {
                appendPresetDump(context, sb, widgetId);
                sb.append("--------- beginning of stored preset dump, widget id: ").append(widgetId);
            }
        }

        return sb.toString();
    }

    private static CrashManagerListener createCrashListener(final Context context) {
        return new CrashManagerListener() {

            @Override
            public boolean ignoreDefaultHandler() {
                return false;
            }

            @Override
            public String getDescription() {
                // Each report includes the last 400 logcat lines.
                return CrashHelper.buildReport(context, 400);
            }

            @Override
            public String getUserID() {
                return getAndroidId(context);
            }

            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        };
    }

    public static void getDeviceInfo(Context context, StringBuilder sb) {
        sb
                .append("ID: ").append(getAndroidId(context)).append(lineSeparator)
                .append("Android: ").append(Build.VERSION.CODENAME).append(" (").append(Build.VERSION.SDK_INT).append(")").append(lineSeparator)
                .append("Model: ").append(Build.MODEL).append(" (").append(Build.MANUFACTURER).append(")").append(lineSeparator)
                .append("Env: ").append(KEnv.getEnvType().toString()).append(lineSeparator)
                .append("Version: ").append(getVersionName(context.getPackageName(), context)).append(lineSeparator)
                .append("Launcher: ").append(getLauncherInfo(context)).append(lineSeparator);

        // Widget builds also list their widget ids, space-separated, on a line with no trailing
        // separator.
        if (KEnv.getEnvType() == KEnvType.WIDGET) {
            sb.append("Widgets: ");
            for (int id : getWidgetIds(context)) {
                sb.append(" ").append(id);
            }
        }
    }

    public static void getConfig(Context context, StringBuilder sb) {
        AppSettings cfg = AppSettings.getInstance(context);
        sb.append("Config: ").append(cfg.readPrefsJson()).append(lineSeparator);
    }

    public static void getLog(StringBuilder sb, int backLogRows)
    {
        try {
            // -d dumps the log and exits, -v time adds timestamps, and -t limits the output to the
            // last backLogRows lines.
            String command = "logcat -d -v time -t " + backLogRows;
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append(lineSeparator);
            }
            bufferedReader.close();
        } catch (IOException e) {
            // If the command fails, the exception message is written where the log would go.
            sb.append(e.getMessage());
        }
    }

    private static void appendPresetDump(Context context, StringBuilder sb, int widgetId) {
        if (KEnv.getEnvType() == KEnvType.WIDGET) {
            sb.append(", widget: ").append(widgetId);
        }
        sb.append(lineSeparator);
        KContext.RenderInfo ri = new KContext.RenderInfo();
        // The RenderInfo id picks which stored archive loadArchive returns; 0 is used outside
        // widget builds.
        ri.setId(widgetId);
        sb.append(AppSettings.getInstance(context).loadArchive(ri)).append(lineSeparator);
    }

    private static List<Integer> getWidgetIds(@NonNull Context context) {
        List<Integer> ids = new ArrayList<>();
        try {
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            for (AppWidgetProviderInfo info : awm.getInstalledProviders()) {
                if (info == null || info.provider == null) {
                    continue;
                }
                // Only providers in this app's own package are counted; null entries are skipped
                // above.
                if (info.provider.getPackageName().equals(context.getPackageName())) {
                    int[] wids = awm.getAppWidgetIds(info.provider);
                    for (int wid : wids) {
                        ids.add(wid);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are reported, and the ids gathered so far are still returned.
            handleSilentException(context, ex);
        }
        return ids;
    }

    private static String getLauncherInfo(Context context) {
        String str;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // If no activity resolves, the dereference throws; the catch below then turns it into
            // an "Unknown: ..." string.
            String defLauncher = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
            str = String.format("%s (v%s)", defLauncher, getVersionName(defLauncher, context));
        } catch (Exception ex) {
            str = "Unknown: " + ex.getMessage();
        }
        return str;
    }

    private static String getVersionName(String packageName, Context context) {
        // Stays "err" when the package is not installed.
        String verName = "err";
        try {
            verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return verName;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getLogTag() {
        return logTag;
    }
}
