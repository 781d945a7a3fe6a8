package org.lansaza.config

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import org.lansaza.config.variants.AppVariant
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.openUri

/**
 * What this build is and may do: build type, market and variant (read from the app's BuildConfig)
 * and the flags that follow from them. The values themselves are the top-level vals of the
 * BuildEnv*.kt files of this package; this object is where the callers read them.
 */
object BuildEnv {

    private const val BUILD_CONFIG_CLASS = "org.lansaza.lockscreen.BuildConfig"

    enum class BuildType(val logLevel: Int) {
        DEBUG(Log.VERBOSE),
        STAGING(Log.DEBUG),
        PROD(Log.INFO)
    }

    enum class BuildMarket {
        GOOGLE
    }

    enum class BuildVariant {
        KWGT,
        WALLPAPER,
        LOCKSCREEN,
        WATCH
    }

    /**
     * The values that differ between the app variants built from this code
     */
    class ConfigContainer(
        val appVariant: AppVariant,
        val billingSku: String,
        val validSkuList: List<String>,
        val adUnitBannerId: String,
        private val inAppPurchases: Boolean,
        private val foregroundService: Boolean,
    ) {
        /**
         * The application id of the build
         */
        val packageName: String
            get() = buildConfigString("APPLICATION_ID") as? String ?: ""

        /**
         * The folder of the app's own presets
         */
        val folderName: String
            get() = appVariant.defaultPresetVariant.folderName

        fun hasInAppPurchases(): Boolean = inAppPurchases

        fun requiresForegroundService(): Boolean = foregroundService
    }

    /**
     * The features this build offers
     */
    class Features(
        private val alwaysPro: Boolean,
        private val featured: Boolean,
        private val playServices: Boolean,
        private val proKey: Boolean,
        private val userLogin: Boolean,
        private val weatherPlugin: Boolean,
        private val crashReports: Boolean,
        val minKeyRelease: Int,
    ) {
        fun alwaysPro(): Boolean = alwaysPro
        fun hasFeatured(): Boolean = featured
        fun hasPlayServices(): Boolean = playServices
        fun hasProKey(): Boolean = proKey
        fun hasUserLogin(): Boolean = userLogin
        fun hasWeatherPlugin(): Boolean = weatherPlugin
        fun hasCrashReports(): Boolean = crashReports
    }

    /**
     * The lock screen build: the lock service runs in the foreground, sold through the pro key
     * and without in-app products of its own
     */
    @JvmStatic
    val configContainer: ConfigContainer by lazy {
        ConfigContainer(
            appVariant = AppVariant.lockscreen,
            billingSku = "",
            validSkuList = emptyList(),
            adUnitBannerId = "",
            inAppPurchases = false,
            foregroundService = true,
        )
    }

    @JvmStatic
    val featureFlags: Features by lazy {
        Features(
            alwaysPro = false,
            featured = market == BuildMarket.GOOGLE,
            playServices = market == BuildMarket.GOOGLE,
            proKey = true,
            userLogin = market == BuildMarket.GOOGLE,
            weatherPlugin = true,
            // no crash service project is set up for this build
            crashReports = false,
            minKeyRelease = 0,
        )
    }

    /**
     * A field of the app's BuildConfig, null when the class or field is missing
     */
    @JvmStatic
    fun buildConfigString(name: String): Any? {
        return try {
            Class.forName(BUILD_CONFIG_CLASS).getField(name).get(null)
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    @JvmStatic
    fun getInstance(): BuildEnv = this

    @JvmStatic
    fun current(): BuildEnv = this

    @JvmStatic
    fun forPreset(): BuildEnv = this

    /**
     * The variant of this build's presets
     */
    @JvmStatic
    fun variant(): PresetVariant = appVariant.defaultPresetVariant

    @JvmStatic
    fun getEnv(): AppVariant = appVariant

    @JvmStatic
    fun get(): AppVariant = appVariant

    val config: ConfigContainer
        get() = configContainer

        @get:JvmName("isDebugValue")
    val isDebug: Boolean
        get() = org.lansaza.config.isDebug

    @get:JvmName("hasInAppPurchasesValue")
    val hasInAppPurchases: Boolean
        get() = org.lansaza.config.hasInAppPurchases

    @get:JvmName("hasProKeyFlagValue")
    val hasProKeyFlag: Boolean
        get() = hasProKey

    @get:JvmName("requiresForegroundServiceValue")
    val requiresForegroundService: Boolean
        get() = org.lansaza.config.requiresForegroundService

    @get:JvmName("appVariantValue")
    val appVariant: AppVariant
        get() = org.lansaza.config.appVariant

    @JvmStatic
    fun isDebug(): Boolean = isDebug

    @JvmStatic
    fun isDebugBuild(): Boolean = isDebug

    /** Whether the app runs inside a test harness (instrumentation / monkey) */
    @JvmStatic
    fun isRunningInTestHarness(): Boolean = android.app.ActivityManager.isRunningInTestHarness()

    @JvmStatic
    fun isDevBuild(): Boolean = type == BuildType.DEBUG

    /**
     * True for a build cut down for low-memory devices; this build is a full one
     */
    @JvmStatic
    fun isLowMemoryBuild(): Boolean = false

    /**
     * True where render contexts never set the INTERACTIVE render flag, so that visibility must
     * not wait for it; this build's contexts set it (screen on and interactive)
     */
    @JvmStatic
    fun ignoresInteractiveFlag(): Boolean = false

    /**
     * True when the system reports the device as a low-RAM one
     */
    @JvmStatic
    fun isLowMemoryDevice(context: Context): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager)?.isLowRamDevice == true

    @JvmStatic
    fun isDev(): Boolean = isDevBuild()

    @JvmStatic
    fun isRelease(): Boolean = type == BuildType.PROD

    @JvmStatic
    fun isExperimental(): Boolean = isDebug

    @JvmStatic
    fun isDebugLogEnabled(): Boolean = isDebug

    @JvmStatic
    fun isLoggingEnabled(): Boolean = isDebug

    @JvmStatic
    fun isStrictModeEnabled(): Boolean = type == BuildType.DEBUG

    @JvmStatic
    fun isCrashReportingEnabled(): Boolean = !isDebug && hasPlayServices && featureFlags.hasCrashReports()

    @JvmStatic
    fun isLicenseEnforced(): Boolean = !isDebug

    @JvmStatic
    fun isProAlways(): Boolean = alwaysPro

    @JvmStatic
    fun isAdsSupported(): Boolean = adUnitBannerId.isNotEmpty()

    @JvmStatic
    fun isFeaturedEnabled(): Boolean = hasFeatured

    @JvmStatic
    fun hasInAppPurchases2(): Boolean = hasInAppPurchases

    @JvmStatic
    fun hasProKeyFlag(): Boolean = hasProKey

    @JvmStatic
    fun billingSku(): String = billingSku

    @JvmStatic
    fun validSkus(): List<String> = validSkuList

    @JvmStatic
    fun minKeyRelease(): Int = minKeyRelease

    @JvmStatic
    fun requiresForegroundService2(): Boolean = requiresForegroundService

    /**
     * A build without a foreground service reads the location from the background, which needs
     * the background location permission (Android 10 and later)
     */
    @JvmStatic
    fun requiresBackgroundLocation(): Boolean = !requiresForegroundService

    @JvmStatic
    fun getAppVariant(): AppVariant = appVariant

    @JvmStatic
    fun getVariant(): AppVariant = appVariant

    @JvmStatic
    fun getBuildVariant(): BuildVariant = buildVariant

    @JvmStatic
    fun buildVariant(): BuildVariant = buildVariant

    @JvmStatic
    fun isWatch(): Boolean = appVariant.defaultPresetVariant == PresetVariant.watch()

    @JvmStatic
    fun isLockscreen(): Boolean = appVariant == AppVariant.lockscreen

    /**
     * Whether every env type runs its presets through the background service
     */
    @JvmStatic
    fun alwaysUseService(): Boolean = false

    /**
     * A service that keeps running (lock screen, wallpaper) suffers from battery optimization
     */
    @JvmStatic
    fun isBatteryOptimizationRelevant(): Boolean = requiresForegroundService

    /**
     * This build offers the notification listener service
     */
    @JvmStatic
    fun isNotificationServiceEnabled(): Boolean = true

    /**
     * The pro notification is allowed only where the notification service is not
     */
    @JvmStatic
    fun allowsProNotification(): Boolean = !isNotificationServiceEnabled()

    /**
     * Builds with Play services send analytics and crash reports, so the user accepts the privacy
     * policy first (onboarding's privacy slide)
     */
    @JvmStatic
    fun requiresPrivacyPolicy(): Boolean = hasPlayServices

    /**
     * This build asks for no Bluetooth permissions (the manifest declares none)
     */
    @JvmStatic
    fun usesBluetooth(): Boolean = false

    /**
     * Builds installed as system apps may ask for the battery exemption directly
     */
    @JvmStatic
    fun isPrivilegedBuild(): Boolean = false

    /**
     * True in the editor process of a multi-process app: the process that is not the service one
     */
    @JvmStatic
    fun isEditor(context: Context): Boolean {
        val serviceProcess = context.getString(R.string.process_service)
        if (serviceProcess == context.getString(R.string.process_editor)) {
            return false
        }
        return currentProcessName(context) != serviceProcess
    }

    /**
     * This app has a preset editor (its launcher screen), so notifications offer to customize
     */
    @JvmStatic
    fun hasEditor(): Boolean = true

    /**
     * WorkManager is initialized explicitly only in the process that runs its workers
     */
    @JvmStatic
    fun isWorkManagerInitDisabled(context: Context): Boolean = isEditor(context)

    private fun currentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        val pid = Process.myPid()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
        return manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }

    /**
     * Opens the store page of [pkg]
     */
    fun openStore(context: Context, pkg: String) {
        context.openUri("market://details?id=$pkg")
    }

    /**
     * Opens the store page of this app, where the user can rate it
     */
    fun openRating(context: Context) = openStore(context, context.packageName)
}
