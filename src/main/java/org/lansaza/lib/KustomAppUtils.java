/*
 * Holds process-wide helpers built on static state: one-time initialization that detects the
 * environment from the package name and starts background setup, cached access to external
 * storage, cache folder lookup through MainSettings, two shared Gson instances, editor intents,
 * refresh broadcasts and toast helpers. init must run before getEnvType and isMultiProcessEditor
 * report real values; until then the environment stays UNKNOWN and the multi-process flag reads
 * false. Every caller in the process sees the same environment, upgrade handler and cached
 * directory. showToastAsync and postErrorToast post to the main looper, while showToast and
 * showErrorToast show the toast on the calling thread.
 */
package org.lansaza.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.ChecksSdkIntAtLeast;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.Iconics;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import resources.AppResources;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.LicenseSettings;
import org.lansaza.config.MainSettings;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.icons.KTypeface;
import org.lansaza.lib.serialization.GsonFactory;
import org.lansaza.lib.utils.StorageUtils;

/**
 * Generic utils for Kustom binary
 */
public class KustomAppUtils {

    /**
     * Cache subfolder name passed to MainSettings by getKfilesDir.
     */
    public final static String KFILES_DIR = "kfiles";
    /**
     * Cache subfolder name passed to MainSettings by getGenericDir.
     */
    public final static String GENERIC_DIR = "generic";
    public final static String EDITOR_DIR = "editor";
    public final static int BITMAP_MAX_WIDTH = 1024;
    public final static int BITMAP_MAX_HEIGHT = 1024;
    public final static int JPEG_QUALITY = 80;

    private static final String TAG = KLog.tagFor(KustomAppUtils.class);

    /**
     * Still passed to MainSettings as the cache subfolder name by getWebDir.
     */
    @Deprecated
    public final static String WEB_DIR = "web";
    @Deprecated
    public final static String HTTP_DIR = "http";
    @Deprecated
    public final static String ICONS_DIR = "icons";
    @Deprecated
    public final static String BITMAPS_DIR = "bitmaps";

    /**
     * Folder that getKustomDir creates under the external storage root.
     */
    private static final String APP_DIR_NAME = "Kustom";

    /**
     * Built once from the app's factory; prettyGson derives from it through newBuilder, so it
     * keeps the same configuration and only adds indentation.
     */
    private static final Gson gson = GsonFactory.INSTANCE.build();
    private static final Gson prettyGson = gson.newBuilder().setPrettyPrinting().create();
    /**
     * Set only by init from the package name; stays UNKNOWN until init has run.
     */
    private static KEnvType envType = KEnvType.UNKNOWN;

    /**
     * Null until init runs; isMultiProcessEditor treats null as false.
     */
    private static Boolean multiProcessEditor = null;

    /**
     * Set under the lock before any init work starts, so later calls return at once even if the
     * first call threw.
     */
    private static boolean initialized = false;

    /**
     * Cached result of Environment.getExternalStorageDirectory; externalDirTime holds when it was
     * fetched, in milliseconds, and getExternalDir refetches after 10 seconds.
     */
    private static File externalDir = null;

    private static long externalDirTime = 0;

    @NonNull
    public static KEnvType getEnvType() {
        return envType;
    }

    /**
     * Told when a module's old animation settings are moved into an animation during an upgrade.
     */
    public interface UpgradeHandler {
        void onAnimationUpgraded(@NonNull JsonObject animation);
    }

    /**
     * Default handler only logs the animation at debug level; setUpgradeHandler replaces it for
     * the whole process.
     */
    private static UpgradeHandler upgradeHandler =
            animation -> KLog.debug(TAG, "Animation upgraded: %s", animation);

    @NonNull
    public static UpgradeHandler getUpgradeHandler() {
        return upgradeHandler;
    }

    public static void setUpgradeHandler(@NonNull UpgradeHandler handler) {
        upgradeHandler = handler;
    }

    /**
     * @return an Application specific directory on external storage.
     */
    @Deprecated
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static File getKustomDir(String sub) {
        // Gives <external root>/Kustom, or <external root>/Kustom/<sub> when sub is not null.
        File kDir = new File(getExternalDir(), APP_DIR_NAME);
        if (sub != null)
            kDir = new File(kDir, sub);
        // A failed mkdirs is only logged, so the returned File may not exist.
        if (!kDir.exists()) {
            KLog.info(TAG, "Creating external directory");
            boolean res = kDir.mkdirs();
            if (!res) {
                KLog.errorWithTrace(TAG, "Unable to create external directory: " + kDir.getAbsolutePath());
            }
        }
        // If we create the root dir, we have to create a .nomedia on root
        if (sub == null) {
            // Created only when absent; an IOException is logged and the directory is returned
            // anyway.
            File noMediaFlagFile = new File(kDir, ".nomedia");
            if (!noMediaFlagFile.exists()) {
                try {
                    noMediaFlagFile.createNewFile();
                } catch (IOException e1) {
                    KLog.errorWithTrace(TAG, "Unable to create .nomedia file on root dir");
                }
            }
        }
        return kDir;
    }

    /**
     * @return the external storage directory (@see Environment#getExternalStorageDirectory() ), with a few
     * workaround to remove possible @Nullable
     */
    @SuppressLint("SdCardPath")
    @NonNull
    public static File getExternalDir() {
        // Locks on the class so concurrent callers never read and refresh the cache at the same
        // time.
        synchronized (KustomAppUtils.class) {
            long now = System.currentTimeMillis();
            // Refetches when nothing is cached or the cache is older than 10000 ms; e.g. fetched
            // at t=0, a call at t=9000 reuses it and a call at t=12000 fetches again.
            if (externalDir == null || (now - externalDirTime) > 10000) {
                try {
                    // If the platform call throws, the warning is logged and any earlier cached
                    // value is kept and re-stamped below.
                    externalDir = Environment.getExternalStorageDirectory();
                } catch (Exception e) {
                    KLog.warnWithError(TAG, "Unable to get external storage dir", e);
                }
                // With nothing cached, the literal /sdcard path is returned without storing it or
                // updating the timestamp, so the next call tries the platform again.
                if (externalDir == null) {
                    return new File("/sdcard");
                }
                externalDirTime = now;
            }
            return externalDir;
        }
    }

    /**
     * @return an intent used to start the preset editor, or the notification editor for notifications
     */
    public static Intent createEditorIntent(@NonNull Context context, @NonNull KContext.RenderInfo ri) {
        Intent intent = null;
        // A variant id of 0 selects the preset editor; any other value opens the notification
        // editor for that notification id.
        if (ri.getVariantId() == 0) {
            intent = new Intent("org.lansaza.PRESET_EDITOR");
            // The widget id extra is only added for a non-zero id.
            if (ri.getId() != 0) {
                intent.putExtra("org.lansaza.extra.widgetId", ri.getId());
            }
        } else {
            intent = new Intent("org.lansaza.NOTIFICATION_EDITOR");
            intent.putExtra("org.lansaza.extra.notificationId", ri.getVariantId());
        }
        // SpaceId is read back from the intent just built; only a non-null result adds the space
        // id extra, as a string.
        SpaceId spaceId = SpaceId.fromIntent(intent);
        if (spaceId != null) {
            intent.putExtra("kustom.extra.SPACE_ID", spaceId.getId().toString());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Limits resolution of the editor action to this app's own package.
        intent.setPackage(context.getPackageName());
        return intent;
    }

    public static Boolean getConfigFlag(Context context) {
        // True when the license settings report a valid debug token.
        return LicenseSettings.Companion.get(context).isDebugTokenValid();
    }

    /**
     * Shows on the calling thread, which must be able to create a Toast; showToastAsync posts to
     * the main thread instead.
     */
    public static void showToast(Context context, String text) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Initialize crash reporting
     */
    public static Boolean initCrashReporting(Context context) {
        // FirebaseApp is initialized only outside the editor process, while Crashlytics collection
        // is switched on whenever the build enables crash reporting.
        if (!BuildEnv.isEditor(context)) {
            FirebaseApp.initializeApp(context);
        }
        if (BuildEnv.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
        return true;
    }

    @NonNull
    public static File getGenericDir(@NonNull Context context) {
        // Each cache getter asks MainSettings for a named subfolder and passes the editor-process
        // flag along with the name.
        return MainSettings.Companion.getInstance(context).getCacheFolder(GENERIC_DIR, isEditorProcess(context));
    }

    @NonNull
    public static File getWebDir(@NonNull Context context) {
        return MainSettings.Companion.getInstance(context).getCacheFolder(WEB_DIR, isEditorProcess(context));
    }

    @NonNull
    public static File getKfilesDir(@NonNull Context context) {
        return MainSettings.Companion.getInstance(context).getCacheFolder(KFILES_DIR, isEditorProcess(context));
    }

    public static List getPresetList(Context context) {
        // The cast assumes the Companion instance is a MainSettings; the folders come back as a
        // raw List.
        return ((MainSettings) MainSettings.Companion.getInstance(context)).getDefaultFolders();
    }

    /**
     * App gson, compact
     */
    public static Gson getGson() {
        return gson;
    }

    /**
     * App gson, pretty, indented
     */
    public static Gson getPrettyGson() {
        return prettyGson;
    }

    @Deprecated
    public static boolean isEditorProcess(Context context) {
        return BuildEnv.isEditor(context);
    }

    public static boolean isMultiProcessEditor() {
        // False both before init and when the editor and service use the same process name.
        return (multiProcessEditor != null && multiProcessEditor);
    }

    /**
     * App common init
     */
    public static void init(@NonNull Context context) {
        // Locks on the TAG string so only the first caller sets the flag and goes on; other
        // callers return at once without waiting for that caller's init to finish.
        synchronized (TAG) {
            if (initialized) {
                return;
            }
            initialized = true;
        }

        final String packageName = context.getPackageName();
        // Checked in this order: "widget" or "test", then "lock", "wall", "watch", so a package
        // containing both "lock" and "watch" resolves to LOCKSCREEN. Any other package throws,
        // with initialized already true.
        if (packageName.contains("widget") || packageName.contains("test")) {
            envType = KEnvType.WIDGET;
        } else if (packageName.contains("lock")) {
            envType = KEnvType.LOCKSCREEN;
        } else if (packageName.contains("wall")) {
            envType = KEnvType.WALLPAPER;
        } else if (packageName.contains("watch")) {
            envType = KEnvType.WATCHFACE;
        } else {
            throw new RuntimeException("Unknown App Environment!");
        }

        // Multi-process when the editor and service process name resources differ.
        multiProcessEditor = !context.getString(AppResources.string.process_editor).equals(context.getString(AppResources.string.process_service));

        String appName = context.getString(AppResources.string.app_name_short);
        // Log tag is the short app name plus "A" in the editor process or "S" in the service
        // process.
        KLog.configure("KLOG", appName + (isEditorProcess(context) ? "A" : "S"), BuildEnv.isDebugLogEnabled());

        KLog.infoFormat(TAG, "Init %s [pid:%d:%s] multi-process:%b",
                envType,
                android.os.Process.myPid(),
                isEditorProcess(context) ? "editor" : "service",
                multiProcessEditor);

        // Each background task is subscribed on the io scheduler with no callbacks, so init goes
        // on at once without waiting for a result.
        Single.fromCallable(new ContextCallable1(context))
                .subscribeOn(Schedulers.io())
                .subscribe();

        if (context instanceof Application) {
            // ThreeTen init only happens when the context passed in is the Application itself.
            AndroidThreeTen.init((Application) context);
        }

        Single.fromCallable(new ContextCallable2(context))
                .subscribeOn(Schedulers.io())
                .subscribe();

        // Iconics library
        Iconics.init(context);
        // Registers the app's own icon typeface and the Community Material typeface with Iconics,
        // after Iconics.init.
        Iconics.registerFont(KTypeface.Icon.kst_logo.getTypeface());
        Iconics.registerFont(CommunityMaterial.Icon.cmd_format_font.getTypeface());

        if (!isEditorProcess(context)) {
            // Storage utilities start only in the service process; the third background task below
            // runs only in the editor process.
            StorageUtils.initialize(context);
        }

        if (isEditorProcess(context)) {
            Single.fromCallable(new ContextCallable3(context))
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        // Start the brokers, so formulas on the lock screen get live data
        BrokerManager.getInstance(context).start();

        if (BuildEnv.isStrictModeEnabled()) {
            // Violations are only logged; the thread policy covers the calling thread and the VM
            // policy covers the whole process.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    public static String getRobotoFontPath(Context context) {
        // Builds a KFile with the authority from MainSettings and a fixed font path, returned as a
        // URI string.
        final KFile.Builder builder = new KFile.Builder();
        builder.setAuthority(MainSettings.Companion.getInstance(context).getAuthority());
        builder.appendPath("fonts/Roboto-Regular.ttf");
        return builder.build().getUriString();
    }

    public static String getMaterialFontPath(Context context) {
        // Same construction as getRobotoFontPath, with the material icon font path.
        final KFile.Builder builder = new KFile.Builder();
        builder.setAuthority(MainSettings.Companion.getInstance(context).getAuthority());
        builder.appendPath("icons/material.ttf");
        return builder.build().getUriString();
    }

    public static int getVersionCode(Context context) {
        // Stays 0 when the package info cannot be read; failures are logged, not thrown.
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionCode = pInfo.versionCode;
            }
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to read version info", e);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Stays "" when the lookup fails; failures are logged, not thrown.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pInfo != null) {
                versionName = pInfo.versionName;
            }
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to read version info", e);
        }
        return versionName;
    }

    public static void sendRefreshBroadcast(Context context,
                                                   String tag,
                                                   UpdateFlags flags) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("org.lansaza.actions.REFRESH");
        // The raw flag bits travel as a long; the readable tag extra, formatted "<tag> [<flags>]",
        // is added only for a non-null tag.
        intent.putExtra("org.lansaza.extra.UPDATE_FLAGS", flags.getFlags());
        if (tag != null) {
            intent.putExtra("org.lansaza.extra.UPDATE_TAG", String.format("%s [%s]", tag, flags));
        }
        // ContentManager gets the flags before the broadcast, so it is updated even when sending
        // fails.
        ContentManager.getInstance().updateContent(flags);
        try {
            // A RuntimeException on send is logged and the send is tried once more; a second
            // failure is dropped silently.
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            KLog.warnWithError(TAG, "Unable to send broadcast", e);
            try {
                context.sendBroadcast(intent);
            } catch (RuntimeException e2) {
                // ignored
            }
        }
    }

    /**
     * Lets lint treat a true result as an SDK check against the version argument.
     */
    @ChecksSdkIntAtLeast(parameter = 0)
    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static void postErrorToast(Context context, Throwable error) {
        // A null context does nothing; posting to the main looper lets this be called from any
        // thread.
        if (context != null) {
            try {
                new Handler(Looper.getMainLooper()).post(new ErrorToastRunnable(context, error));
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to show Toast", e);
            }
        }
    }

    public static void showErrorToast(Context context, Throwable error) {
        // Runs on the calling thread; the text is "Error: " plus the message, which prints "null"
        // when the throwable has no message.
        Toast.makeText(context, "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }

    public static void showToastResource(Context context, int id) {
        if (context != null) {
            try {
                // The string resource is resolved before posting, so a missing resource is caught
                // and logged here.
                showToastAsync(context, context.getString(id));
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to show Toast", e);
            }
        }
    }

    public static void showToastAsync(Context context, String text) {
        if (context != null) {
            try {
                new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, text));
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to show Toast", e);
            }
        }
    }
}
