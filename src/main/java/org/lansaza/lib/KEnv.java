package org.lansaza.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.Iconics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import net.danlew.android.joda.JodaTimeAndroid;

import org.apache.commons.io.FileUtils;

import org.lansaza.config.BillingConfig;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.DeviceConfig;
import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.core.R;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.icons.KTypeface;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.utils.StorageUtils;

/**
 * Contains information about the general environment
 * General static method regarding Kustom Apps
 */
public class KEnv {

    private static final String rootFolderName = "Kustom";
    private static final String logTag = KLog.makeLogTag(KEnv.class);
    public static final String bitmapsFolder = "bitmaps";
    public static final String fontsFolder = "fonts";
    public static final String cacheFolder = "cache";
    public static final String iconsFolder = "icons";
    public static final String autosaveFolder = "autosave";
    public static final String serviceFolder = "service";
    public static final String kfilesFolder = "kfiles";
    public static final String webFolder = "web";
    public static final String editorFolder = "editor";
    public static final String httpFolder = "http";
    public static final String fontsDirName = "fonts";

    public static final int bitmapMaxWidth = 1024;
    public static final int bitmapMaxHeight = 1024;
    public static final int jpegQuality = 80;

    public static final int flagOne = 1;
    public static final int flagThree = 3;

    private static String buildType;
    private static String marketFlavor;
    private static boolean debugEnabled = false;
    private static boolean initDone = false;

    private static final Gson gsonPretty = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson gson = new GsonBuilder().create();

    /**
     * Under which market we were installed
     */
    public enum Market {
        GOOGLE, HUAWEI, AMAZON;

        public boolean hasFeatured() {
            return this == GOOGLE;
        }
    }

    private static KEnvType envType = KEnvType.UNKNOWN;
    private static Boolean editorProcess = null;
    private static Boolean multiProcess = null;
    private static File externalStorageDir = null;
    private static long externalStorageTime = 0;

    /**
     * Broadcasts a refresh to this app's own package only. UPDATE_TAG is added only for a non-null
     * tag and reads as "tag [options]". A RuntimeException from sending is logged and the send is
     * retried once; a second failure is swallowed.
     */
    public static void sendRefreshBroadcast(Context context, String tag, UpdateFlags options) {
        final Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("org.lansaza.actions.REFRESH");
        intent.putExtra("org.lansaza.extra.UPDATE_FLAGS", options.getFlags());
        if (tag != null) {
            intent.putExtra("org.lansaza.extra.UPDATE_TAG", String.format("%s [%s]", tag, options));
        }
        ContentManager.getInstance().updateContent(options);

        try {
            context.sendBroadcast(intent);
        } catch (RuntimeException e) {
            KLog.logException(logTag, "Unable to send broadcast", e);
            try {
                // Retry once
                context.sendBroadcast(intent);
            } catch (RuntimeException e1) {
                // No further action
            }
        }
    }

    /**
     * @param context the context
     * @param throwable the error
     */
    public static void showErrorToast(Context context, Throwable throwable) {
        // A null context is ignored. The toast is posted to the main looper, so this can be called
        // from any thread, and the throwable's message is read only when the post runs.
        if (context != null) {
            try {
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(context, "Error: " + throwable.getMessage(), Toast.LENGTH_LONG).show()
                );
            } catch (Exception e) {
                KLog.logException(logTag, "Unable to show Toast", e);
            }
        }
    }

    /**
     * @param context the context
     * @param resId the res id
     */
    public static void showToastResource(Context context, int resId) {
        if (context != null) {
            try {
                // getString throws for an unknown resource id; that is caught here and logged, not
                // propagated.
                showToast(context, context.getString(resId));
            } catch (Exception e) {
                KLog.logException(logTag, "Unable to show Toast", e);
            }
        }
    }

    /**
     * @param context the context
     * @param text the text
     */
    public static void showToast(Context context, final String text) {
        if (context != null) {
            try {
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                );
            } catch (Exception e) {
                KLog.logException(logTag, "Unable to show Toast", e);
            }
        }
    }

    /**
     * Copies the bundled fonts and icons from assets to external storage
     *
     * @param context the context
     */
    @SuppressLint("CheckResult")
    public static void copyAssetsToSdCard(final Context context) {
        KLog.info(logTag, "Checking assets on external storage");
        // Without storage permission nothing is scheduled and only a warning is logged.
        if (Permission.STORAGE.isGranted(context)) {
            Single.fromCallable(() -> copyAssetFolder(context, fontsFolder))
                    .subscribeOn(KSchedulers.backgroundScheduler())
                    .map(ignore -> copyAssetFolder(context, iconsFolder))
                    .subscribe(ignore -> { },
                            e -> KLog.logException(logTag, "Unable to copy assets to SD", e));
        } else {
            KLog.warn(logTag, "Cannot copy assets to SD, storage permission not granted");
        }
    }


    /**
     * @param context the context
     * @param assetFolder a subdirectory in assets
     */
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private synchronized static boolean copyAssetFolder(final @NonNull Context context, final @NonNull String assetFolder) {

        boolean done = false;
        long startTime = System.currentTimeMillis();

        try {
            File targetFolder = KEnv.getKustomDir(assetFolder);
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return false;
            }
            String children[] = assetManager.list(assetFolder);
            if (children == null) {
                return false;
            }
            for (String child : children) {
                File target = new File(targetFolder, child);
                try {
                    InputStream is = assetManager.open(String.format("%s/%s", assetFolder, child));
                    // An existing target at least as long as the byte count the asset stream
                    // reports as available is kept as is. A missing or shorter target is
                    // overwritten.
                    if (target.exists() && target.length() >= is.available()) {
                        continue;
                    }
                    FileUtils.copyInputStreamToFile(is, target);
                    done = true;
                } catch (IOException e) {
                    KLog.logException(logTag, "Unable to copy assets to SD card", e);
                }
            }
        } catch (IOException e) {
            KLog.logException(logTag, "Unable to copy assets to SD card", e);
        }
        // The timing is logged only when something was actually copied.
        if (done) {
            KLog.infoFormat(logTag, "Copied '%s' in %sms", assetFolder, System.currentTimeMillis() - startTime);
        }
        return done;
    }

    /**
     * @return true if dev mode is enabled
     */
    public static boolean isDevMode() {
        return isDebug();
    }

    /**
     * Reads a field in *this* App's BuildConfig
     * @param fieldName the field name
     * @return the value for this name
     */
    private static String readBuildConfigField(String fieldName) {
        // Reads a public static field reflectively. A field holding null yields "", while a
        // missing class or field, or an access error, yields null. Callers compare against
        // literals, so null acts like "not set": GOOGLE market, no debug.
        try {
            Class<?> c = Class.forName("org.lansaza.app.b");
            Field f = c.getField(fieldName);
            Object value = f.get(null);
            if (value == null) {
                return "";
            }
            return value.toString();
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets external storage directory.
     *
     * @return the external storage
     */
    @NonNull
    @SuppressLint("SdCardPath")
    public synchronized static File getExternalStorage() {
        // The directory is cached for 10000 ms. If the lookup returns null, "/sdcard" is returned
        // and the timestamp is not updated, so the next call retries. If the lookup throws, the
        // previously cached dir is kept and re-stamped.
        long now = System.currentTimeMillis();
        if (externalStorageDir == null || (now - externalStorageTime) > 10000) {
            try {
                externalStorageDir = Environment.getExternalStorageDirectory();
            } catch (Exception e) {
                KLog.logException(logTag, "Unable to get external storage dir", e);
            }
            if (externalStorageDir == null) {
                return new File("/sdcard");
            }
            externalStorageTime = now;
        }
        return externalStorageDir;
    }


    /**
     * Gets the default material icons font path.
     *  @param context the context
     * @return the material font path
     */
    public static String getIconsFontPath(Context context) {
        return new KFile.Builder()
                .setAuthority(DeviceConfig.Companion.getInstance(context).getLocalContentProviderAuthority())
                .appendPath("icons/material.ttf")
                .build()
                .getUriString();
    }

    /**
     * Gets the default font path.
     *  @param context the context
     * @return the default font path
     */
    public static String getDefaultFontPath(Context context) {
        return new KFile.Builder()
                .setAuthority(DeviceConfig.Companion.getInstance(context).getLocalContentProviderAuthority())
                .appendPath("fonts/Roboto-Regular.ttf")
                .build()
                .getUriString();
    }

    /**
     * Constructs an intent for a given render info
     *
     * @param context the context
     * @param info    the info
     * @return the intent
     */
    public static Intent createEditorIntent(@NonNull Context context, @NonNull KContext.RenderInfo info) {
        // A notification id of 0 means a preset editor. The widget id extra is added only when it
        // is non-zero.
        Intent intent;
        if (info.getVariantId() == 0) {
            intent = new Intent("org.lansaza.PRESET_EDITOR");
            if (info.getId() != 0) {
                intent.putExtra("org.lansaza.extra.widgetId", info.getId());
            }
        } else {
            intent = new Intent("org.lansaza.NOTIFICATION_EDITOR");
            intent.putExtra("org.lansaza.extra.notificationId", info.getVariantId());
        }

        // The space id is computed from the intent as built so far, so this must stay after the id
        // extras are added.
        OnScreenSpaceId spaceId = OnScreenSpaceId.fromIntent(intent);
        if (spaceId != null) {
            intent.putExtra("kustom.extra.SPACE_ID", spaceId.getId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setPackage(context.getPackageName());
        return intent;
    }

    /**
     * Return the kind of environment this app is running, i.e if wallpaper or widget
     *
     * @return KEnv the environment type
     */
    @NonNull
    public static KEnvType getEnvType() {
        // KustomAppUtils.init is the init that runs at start (KEnv.init is its older copy), so
        // the type it found is the one read here until KEnv.init sets its own.
        return envType != KEnvType.UNKNOWN ? envType : KustomAppUtils.getEnvType();
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * Returns the web cache dir, on the external cache when in the editor process
     *
     * @param context App Context
     */
    @NonNull
    public static File getWebCacheDir(@NonNull Context context) {
        // The editor process uses the external cache and the service process the internal one, so
        // each process gets its own web cache.
        return isEditorProcess(context) ? new File(context.getExternalCacheDir(), KEnv.webFolder)
                : new File(context.getCacheDir(), KEnv.webFolder);
    }

    /**
     * Returns the http cache dir, on the external cache when in the editor process
     */
    @NonNull
    public static File getHTTPCache(@NonNull Context context) {
        return isEditorProcess(context) ? new File(context.getExternalCacheDir(), KEnv.httpFolder)
                : new File(context.getCacheDir(), KEnv.httpFolder);
    }

    @NonNull
    public static File getKFilesCacheDir(@NonNull Context context) {
        return isEditorProcess(context) ? new File(context.getExternalCacheDir(), KEnv.kfilesFolder)
                : new File(context.getCacheDir(), KEnv.kfilesFolder);
    }

    /**
     * Reads the App major version code (version code / 1000000)
     *
     * @param context the app context
     * @return the major version code
     */
    public static int getMajorVersion(Context context) {
        // Example: a version code of 12034567 gives 12. If the version code can't be read it is 0,
        // which also gives 0.
        return getVersionCode(context) / 1000000;
    }

    /**
     * Returns the Market flavor this app was compiled for.
     *
     * @return the Market
     */
    public static Market getMarket() {
        // Matched case-insensitively. A null or unrecognized flavor falls back to GOOGLE.
        if ("Amazon".equalsIgnoreCase(marketFlavor)) {
            return Market.AMAZON;
        } else if ("Huawei".equalsIgnoreCase(marketFlavor)){
            return Market.HUAWEI;
        }
        return Market.GOOGLE;
    }

    /**
     * @return the pretty version of Gson
     */
    public static Gson getPrettyGson() {
        return gsonPretty;
    }

    /**
     * Gets kustom dir, creating it and, on the root dir, a .nomedia file if needed.
     *
     * @param subDir the sub dir
     * @return the kustom dir
     */
    @Deprecated
    @RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public static File getKustomDir(String subDir) {
        // Everything lives under "Kustom" on external storage, and a null subDir means that root
        // itself. A failed mkdirs is only logged, so the returned dir may not exist.
        File dir = new File(KEnv.getExternalStorage(), rootFolderName);
        if (subDir != null) {
            dir = new File(dir, subDir);
        }
        if (!dir.exists()) {
            KLog.info(logTag, "Creating external directory");
            if (!dir.mkdirs()) {
                KLog.error(logTag, "Unable to create external directory: " + dir.getAbsolutePath());
            }
        }
        // The .nomedia file is created only by a call for the root, never for subfolders.
        if (subDir == null) {
            File nomedia = new File(dir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    KLog.error(logTag, "Unable to create .nomedia file on root dir");
                }
            }
        }
        return dir;
    }

    /**
     * Gets version code.
     *
     * @param context the context
     * @return the version code
     */
    public static int getVersionCode(Context context) {
        // Returns 0 when package info can't be read.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null) {
                return pkgInfo.versionCode;
            }
        } catch (Exception e) {
            KLog.logException(logTag, "Unable to read version info", e);
        }
        return 0;
    }

    /**
     * Gets version name.
     *
     * @param context the context
     * @return the version name
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null) {
                return pkgInfo.versionName;
            }
        } catch (Exception e) {
            KLog.logException(logTag, "Unable to read version info", e);
        }
        return "";
    }

    /**
     * Indicates whether this android release is at least the given API level.
     *
     * @param api the API level
     * @return if the current level is the same or higher that the given one
     */
    public static boolean isSdkAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * @return if the current SDK is at least Marshmallow (API Level 23)
     */
    public static boolean isMarshmallowOrLater() {
        return isSdkAtLeast(23);
    }

    /**
     * Init the Kustom Core Libs
     *
     * @param context App Context
     */
    public static void init(@NonNull Context context) {
        // initDone is set under the lock before any work happens. A second caller returns
        // immediately, even while the first is still running or after it has thrown, so init never
        // runs twice.
        synchronized (logTag) {
            if (initDone) {
                KLog.debug(logTag, "Init already done");
                return;
            }
            initDone = true;
        }

        String pkg = context.getPackageName();

        // The order of checks matters. Any package containing "widget" or "test" becomes WIDGET
        // before "lock" or "wall" are tried. An unmatched package throws, and init is not retried.
        if (pkg.contains("widget") || pkg.contains("test")) {
            envType = KEnvType.WIDGET;
        } else if (pkg.contains("lock")) {
            envType = KEnvType.LOCKSCREEN;
        } else if (pkg.contains("wall")) {
            envType = KEnvType.WALLPAPER;
        } else {
            throw new RuntimeException("Unknown App Environment!");
        }

        // These must be read before getMarket and isDebug are used below. getFeaturedConfigName
        // depends on marketFlavor.
        buildType = readBuildConfigField("BUILD_TYPE");
        marketFlavor = readBuildConfigField("FLAVOR_market");
        debugEnabled = "true".equals(readBuildConfigField("DEBUG"));

        // Multi-process mode means the editor and service process names differ. This must be set
        // before the first isEditorProcess call, because that call caches false permanently while
        // multiProcess is still null.
        multiProcess = !context.getString(R.string.process_editor).equals(context.getString(R.string.process_service));

        KLog.setup("KLOG", context.getString(R.string.app_name_short) + (isEditorProcess(context) ? "A" : "S"),
                BuildEnv.isLoggingEnabled());
        KLog.infoFormat(logTag, "Init %s %s-%s (debug:%b) [pid:%d:%s] multi-process:%b", envType, buildType, marketFlavor,
                debugEnabled, android.os.Process.myPid(), isEditorProcess(context) ? "editor" : "service", multiProcess);

        // Runs only in the service process.
        if (!isEditorProcess(context)) {
            FirebaseApp.initializeApp(context);
        }

        RemoteConfig.Companion.getInstance(context);

        if (BuildEnv.isCrashReportingEnabled()) {
            FirebaseCrashlytics.getInstance()
                    .setCrashlyticsCollectionEnabled(true);
        }

        JodaTimeAndroid.init(context);

        Single.fromCallable(() -> KustomAppUtils.getConfigFlag(context))
                .subscribeOn(Schedulers.io())
                .subscribe();

        // Register the icon fonts
        Iconics.init(context);
        Iconics.registerFont(KTypeface.Icon.kst_logo.getTypeface());
        Iconics.registerFont(CommunityMaterial.Icon.cmd_format_font.getTypeface());
        // Both names are null outside the Google market, and also when the env type has no
        // featured entry.
        loadRemoteConfig(context, getEnvType().getFeaturedConfigName());
        loadRemoteConfig(context, KEnvType.KOMPONENT.getFeaturedConfigName());

        if (!isEditorProcess(context)) {
            StorageUtils.initialize(context);
        }

        // The root is created first so that its .nomedia file exists before the subfolders.
        if (Permission.STORAGE.isGranted(context)) {
            getKustomDir(null);
            getKustomDir(KEnvType.KOMPONENT.getFolder());
            getKustomDir(getEnvType().getFolder());
            getKustomDir(KEnv.fontsFolder);
            getKustomDir(KEnv.bitmapsFolder);
            getKustomDir(KEnv.iconsFolder);
        }

        // If this is not a multi-process app or we are in the editor, check assets
        if (!isMultiProcess() || isEditorProcess(context)) {
            copyAssetsToSdCard(context);
        }

        BrokerManager.getInstance(context).start();

        // StrictMode only logs violations, and only in debug builds.
        if (isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
    }

    /**
     * Loads the remote config value named key (featured lists); a null key (no featured list) is
     * skipped.
     */
    private static void loadRemoteConfig(@NonNull Context context, String key) {
        if (key != null) {
            RemoteConfig.Companion.getInstance(context).getRemoteValue(context, key);
        }
    }

    /**
     * @return true the build is an alpha or beta one
     */
    public static boolean isPreRelease() {
        // Case-sensitive comparison; a null build type gives false.
        return "alpha".equals(buildType) || "beta".equals(buildType);
    }


    /**
     * @return true if the build is in debug environment
     */
    public static boolean isDebug() {
        // True when the DEBUG field reads exactly "true" or the build type is "debug".
        return debugEnabled || "debug".equals(buildType);
    }

    /**
     * Return true if it is the editor process (used if app is multi process)
     *
     * @param context App Context
     * @return true if it is the editor process
     */
    public static boolean isEditorProcess(Context context) {
        // The result is cached once it is known, and single-process apps are always non-editor. A
        // process whose pid equals the provider's reported version is the service. As a fallback,
        // a process name containing ".service" marks the service. If neither resolves, nothing is
        // cached, false is returned and the lookup repeats on the next call.
        if (editorProcess == null) {
            if (!isMultiProcess()) {
                editorProcess = false;
            } else {
                int pid = android.os.Process.myPid();
                LocalConfigProvider.Companion.ConfigInfo info = LocalConfigProvider.Companion.queryInfo(context);
                if (info != null) {
                    editorProcess = info.getVersion() != pid;
                } else {
                    // Fall back to finding the current process name by PID
                    KLog.warn(logTag, "Unable to find process id via provider");
                    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (manager != null) {
                        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                        if (processes != null) {
                            for (ActivityManager.RunningAppProcessInfo process : processes) {
                                if (pid == process.pid) {
                                    editorProcess = !process.processName.contains(".service");
                                }
                            }
                        }
                    }
                    if (editorProcess == null) {
                        KLog.warn(logTag, "Unable to find current process name!");
                    }
                }
            }
        }
        return editorProcess != null ? editorProcess : false;
    }

    /**
     * @return true if this app is running in multiple process mode
     */
    public static boolean isMultiProcess() {
        // False before init has set the flag.
        return multiProcess != null && multiProcess;
    }
}
