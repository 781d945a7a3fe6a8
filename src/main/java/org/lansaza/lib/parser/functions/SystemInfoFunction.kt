/*
 * Implements the si parser function, which returns a piece of device, display, alarm, volume,
 * colour, launcher, package or layout-module information chosen by a text key in the first
 * argument. The init block declares the single option argument and registers usage examples, some
 * of which depend on the build or environment. evaluate normalises the key and, while the context
 * is analyzing, records update flags for it. It then resolves the value through a when over the
 * same keys. Values come from Android APIs, utility classes, the KContext render info, or the
 * settings and volume brokers fetched through the companion helpers. Unknown keys and missing
 * arguments end in a FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import java.util.EnumSet
import kb.R
import kotlin.math.roundToInt
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.SystemColorsConfig
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationMode
import org.lansaza.lib.brokers.RingerMode
import org.lansaza.lib.brokers.SystemBroker
import org.lansaza.lib.brokers.VolumeBroker
import org.lansaza.lib.extensions.toArgbHex
import org.lansaza.lib.options.VolumeStream
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.parser.functions.DocumentedFunction.FunctionException
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.utils.DeviceStateUtils
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.LauncherIntentHelper
import org.lansaza.lib.utils.NextAlarmUtils
import org.lansaza.lib.utils.PackageUtils

/**
 * Passes the name si, the title and description resources and the numbers 1 and 2 to
 * DocumentedFunction; evaluate always reads the first argument and, for some keys, one more.
 */
class SystemInfoFunction : DocumentedFunction(
    "si", R.string.function_system_title,
    R.string.function_system_desc, 1, 2
) {

    init {
        // Only the type argument is declared here; the optional second value used by the palette,
        // package, module and system keys is read directly in evaluate.
        addArgument(DocumentedFunction.ArgType.OPTION, "type", R.string.function_system_arg_param, false)

        // The escaped dollar signs keep a literal $ in the example text, while $ALARM_DATE_KEY is
        // still substituted by Kotlin string templating with the key value.
        addExample("\$df(\"EEE hh:mma\", si($ALARM_DATE_KEY))\$",
                R.string.function_system_example_alarmd)

        addFunctionExample(ALARM_TIME_KEY, R.string.function_system_example_alarmt)
        addFunctionExample(ALARM_ON_KEY, R.string.function_system_example_alarmon)

        addExample("Next alarm \$tf(si($ALARM_DATE_KEY))\$",
                R.string.function_system_example_alarmdt)

        addFunctionExample(VISIBLE_KEY, R.string.function_system_example_visible)
        addFunctionExample(LANDSCAPE_KEY, R.string.function_system_example_landscape)

        // Locked and ambient share one evaluation branch, so only the one matching the build type
        // is listed as an example.
        if (BuildEnv.isWatch()) {
            addFunctionExample(AMBIENT_KEY, R.string.function_system_example_ambient)
        } else {
            addFunctionExample(LOCKED_KEY, R.string.function_system_example_locked)
        }

        addEnumExample("\$si($LOCATION_MODE_KEY)\$",
                R.string.function_system_example_lmode,
                EnumSet.allOf(LocationMode::class.java))

        addExample("Uptime: \$tf(df(S) - df(S, si($BOOT_KEY)))\$",
                R.string.function_system_example_uptime)

        // Page-position examples are registered only when the environment type reports animations.
        if (KustomAppUtils.getEnvType().hasAnimations()) {
            addFunctionExample(SCREEN_KEY, R.string.function_system_example_screen)
            addFunctionExample(SCREEN_CENTER_KEY, R.string.function_system_example_screenc)
        }

        addFunctionExample(RINGER_VOLUME_KEY, R.string.function_system_example_volr)
        addFunctionExample(ALARM_VOLUME_KEY, R.string.function_system_example_vola)

        addEnumExample("\$si($RINGER_KEY)\$",
                R.string.function_system_example_ringer,
                EnumSet.allOf(RingerMode::class.java))

        addFunctionExample(DARK_MODE_KEY, R.string.function_system_example_dark_theme)
        addFunctionExample(DARK_WALLPAPER_KEY, R.string.function_system_example_dark_wp)

        addFunctionExample(POWER_SAVE_KEY, R.string.function_system_example_powersave)

        addFunctionExample(WALLPAPER_COLOR_1_KEY, R.string.function_system_example_wallpaper_color_1)
        addFunctionExample(WALLPAPER_COLOR_2_KEY, R.string.function_system_example_wallpaper_color_2)

        addFunctionExample(RENDER_WIDTH_KEY, R.string.function_system_example_rwidth)
        addFunctionExample(RENDER_HEIGHT_KEY, R.string.function_system_example_rheight)
        addFunctionExample(RENDER_RATIO_KEY, R.string.function_system_example_rratio)

        addFunctionExample(MODEL_KEY, R.string.function_system_example_model)
        addFunctionExample(MANUFACTURER_KEY, R.string.function_system_example_manufacturer)
        addFunctionExample(BUILD_KEY, R.string.function_system_example_build)
        addFunctionExample(ANDROID_VERSION_KEY, R.string.function_system_example_aver)

        addFunctionExample(MODULE_INDEX_KEY, R.string.function_system_example_mindex)
        addFunctionExample(MODULE_COUNT_KEY, R.string.function_system_example_mcount)
        // With a second argument, mindex climbs that many parent modules before reading the index,
        // as the MODULE_INDEX_KEY branch shows.
        addFunctionExample("$MODULE_INDEX_KEY, 1", R.string.function_system_example_mindex2)

        addFunctionExample(LAUNCHER_NAME_KEY, R.string.function_system_example_lnchname)

        addFunctionExample(LAUNCHER_PACKAGE_KEY, R.string.function_system_example_lnchpkg)

        // Examples may nest si calls; here the inner call supplies the launcher package as the
        // package argument.
        addFunctionExample("$PACKAGE_NAME_KEY, si($LAUNCHER_PACKAGE_KEY)",
                R.string.function_system_example_pkgname)

        addFunctionExample(PACKAGE_VERSION_KEY, R.string.function_system_example_pkgver)

        addFunctionExample("$PACKAGE_VERSION_NUMBER_KEY, si($LAUNCHER_PACKAGE_KEY)",
                R.string.function_system_example_pkgvern)

        addExample("\$si(system, screen_brightness)\$",
                R.string.function_system_example_sbright)

        addFunctionExample(SCREEN_WIDTH_KEY, R.string.function_system_example_swidth)
        addFunctionExample(SCREEN_HEIGHT_KEY, R.string.function_system_example_sheight)
        addFunctionExample(SCREEN_DPI_KEY, R.string.function_system_example_sdpi)
        addFunctionExample(SCREEN_DENSITY_KEY, R.string.function_system_example_sdensity)
        addFunctionExample(SCREEN_KPI_KEY, R.string.function_system_example_skpi)

        addFunctionExample(WALLPAPER_ZOOMED_KEY, R.string.function_system_example_wpzoomed)

        addFunctionExample("$SYSTEM_ACCENT_1_KEY, 50", R.string.function_system_example_sysc1)
        addFunctionExample("$SYSTEM_ACCENT_2_KEY, 80", R.string.function_system_example_sysc2)
        addFunctionExample("$SYSTEM_NEUTRAL_1_KEY, 20", R.string.function_system_example_sysc3)

    }

    /**
     * Consumes the iterator in order: the key first, then an optional or required extra value for
     * some keys. An exhausted iterator becomes FunctionException("Invalid number of arguments").
     * FunctionExceptions thrown in the branches pass straight through the catch, as do other
     * exception types, except in the system branch, which wraps its own.
     */
    @SuppressLint("DefaultLocale")
    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any? {
        try {
            // Strips spaces and control characters from both ends and lowercases, so " AlarmD "
            // matches "alarmd".
            val systemSetting = arguments.next().toString().trim { it <= ' ' }.lowercase()

            // Update policy analysis
            if (c.isAnalyzing()) {
                // Only adds flags and runs before the value lookup. Keys not listed here add
                // nothing in this block, although several branches below add their own flags
                // during analysis.
                when (systemSetting) {
                    ALARM_DATE_KEY,
                    ALARM_TIME_KEY,
                    ALARM_ON_KEY,
                    LOCATION_MODE_KEY -> {
                        // Alarm keys and the location mode each get both the settings flag and the
                        // visibility flag.
                        c.addUpdateFlag(UpdateFlags.FLAG_SETTINGS)
                        c.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY)
                    }

                    // Volume keys add the VOLUME group through addUpdateFlags rather than a single
                    // flag.
                    RINGER_KEY, ALARM_VOLUME_KEY,
                    RINGER_VOLUME_KEY -> {
                        c.addUpdateFlags(UpdateFlags.VOLUME)
                    }
                    VISIBLE_KEY -> {
                        c.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY)
                    }
                    // Page-position keys and the render ratio share the single screen flag.
                    RENDER_RATIO_KEY, SCREEN_KEY, SCREEN_CENTER_KEY, SCREEN_Y_CENTER_KEY, SCREEN_Y_KEY -> {
                        c.addUpdateFlag(UpdateFlags.FLAG_SCREEN)
                    }

                    // Palette, dark-mode and wallpaper keys add the PALETTE group; wpcolor3 and
                    // darkwp are not in this list.
                    SYSTEM_ACCENT_1_KEY,
                    SYSTEM_ACCENT_2_KEY,
                    SYSTEM_ACCENT_3_KEY,
                    SYSTEM_NEUTRAL_1_KEY,
                    SYSTEM_NEUTRAL_2_KEY,
                    DARK_MODE_KEY,
                    WALLPAPER_COLOR_1_KEY,
                    WALLPAPER_COLOR_2_KEY,
                    WALLPAPER_ZOOMED_KEY -> {
                        c.addUpdateFlags(UpdateFlags.PALETTE)
                    }
                }
            }

            // Return types differ by key: several yes/no keys return the strings "1"/"0", while
            // land and locked/ambient return Int 1/0. boot returns a DateTime, and the other keys
            // return whatever the called API or utility returns.
            return when (systemSetting) {
                ALARM_DATE_KEY -> {
                    // Requests the settings broker before reading the alarm
                    getSystemBroker(c.getContext())
                    NextAlarmUtils.getNextAlarm(c.getContext())
                }

                ALARM_TIME_KEY -> {
                    getSystemBroker(c.getContext())
                    NextAlarmUtils.getNextAlarmText(c.getContext())
                }

                ALARM_ON_KEY -> {
                    getSystemBroker(c.getContext())
                    // Gives "1" when NextAlarmUtils.hasDigits accepts the next alarm text,
                    // otherwise "0".
                    if (NextAlarmUtils.hasDigits(NextAlarmUtils.getNextAlarmText(c.getContext()))) "1" else "0"
                }

                VISIBLE_KEY -> {
                    if (c.isAnalyzing()) c.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY)
                    if (c.getKContext().renderInfo.hasFlag(
                            KContext.RenderFlag.VISIBLE
                        )
                    ) "1" else "0"
                }
                LANDSCAPE_KEY -> {
                    // land adds the VISIBILITY group through addUpdateFlags and has no entry in
                    // the analysis block above.
                    if (c.isAnalyzing()) c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    if (DisplayUtils.isLandscape(c.getContext())) 1 else 0
                }
                LOCKED_KEY, AMBIENT_KEY -> {
                    if (c.isAnalyzing()) c.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY)
                    // Locked and ambient are evaluated the same way: 1 when the render info lacks
                    // the INTERACTIVE flag, otherwise 0. The init block documents only one of
                    // them, chosen by BuildEnv.isWatch().
                    if (!c.getKContext().renderInfo.hasFlag(KContext.RenderFlag.INTERACTIVE)) 1 else 0
                }

                // Both values are read from brokers, so they take on whatever the broker currently
                // reports.
                LOCATION_MODE_KEY -> getSystemBroker(c.getContext()).getLocationMode()
                RINGER_KEY -> getVolumeBroker(c.getContext()).getRingerMode()

                BOOT_KEY -> {
                    if (c.isAnalyzing()) c.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE)
                    // Subtracts the time since boot from the context's current time. At 1,000,000
                    // ms with 400,000 ms elapsed, the result is the instant 600,000 ms. The
                    // minute-tick flag is added during analysis because the context time moves on.
                    DateTime(c.getKContext().getDateTime().getMillis() - SystemClock.elapsedRealtime())
                }

                ALARM_VOLUME_KEY ->
                    getVolumeBroker(c.getContext()).readVolumePercent(VolumeStream.ALARM.getMainStreamType())
                RINGER_VOLUME_KEY ->
                    getVolumeBroker(c.getContext()).readVolumePercent(VolumeStream.RINGER.getMainStreamType())

                // Page indices are shifted to count from 1, so pageX 0 returns 1; screeny does the
                // same with pageY.
                SCREEN_KEY -> c.getKContext().renderInfo.pageX + 1
                // screenc returns screenCountX plus one, and screenyc does the same with
                // screenCountY.
                SCREEN_CENTER_KEY -> c.getKContext().renderInfo.screenCountX + 1
                SCREEN_Y_KEY -> c.getKContext().renderInfo.pageY + 1
                SCREEN_Y_CENTER_KEY -> c.getKContext().renderInfo.screenCountY + 1

                SCREEN_WIDTH_KEY -> DisplayUtils.getDisplayWidth(c.getContext())
                SCREEN_HEIGHT_KEY -> DisplayUtils.getDisplayHeight(c.getContext())
                // Multiplies density by the 160 dpi baseline and rounds, so a density of 2.625
                // gives 420.
                SCREEN_DPI_KEY -> (DisplayUtils.getDensity(c.getContext()) * 160f).roundToInt()
                SCREEN_DENSITY_KEY -> DisplayUtils.getDensity(c.getContext())
                // Returns the KContext scale of one unit, the same divisor that rwidth and rheight
                // use below.
                SCREEN_KPI_KEY -> c.getKContext().scale(1.0)

                // Divides the render size by that scale and rounds: a width of 1080 with a scale
                // of 2.0 gives 540.
                RENDER_WIDTH_KEY ->
                    (c.getKContext().renderInfo.width / c.getKContext().scale(1.0)).roundToInt()
                RENDER_HEIGHT_KEY ->
                    (c.getKContext().renderInfo.height / c.getKContext().scale(1.0)).roundToInt()
                // A unitless ratio, left unrounded, so this key returns a Double.
                RENDER_RATIO_KEY ->
                    c.getKContext().renderInfo.aspectRatio.toDouble()

                // Returns the helper's string as is; the lnchname branch treats the value
                // "unknown" as no launcher.
                LAUNCHER_PACKAGE_KEY ->
                    LauncherIntentHelper.getLauncherPackageName(c.getContext())

                LAUNCHER_NAME_KEY -> {
                    val pkg = LauncherIntentHelper.getLauncherPackageName(c.getContext())
                    // When the launcher is "unknown" the name is empty. Otherwise the label lookup
                    // falls back to an empty string.
                    if ("unknown" != pkg) {
                        PackageUtils.getLabelOrFallback(c.getContext(), pkg, "").toString()
                    } else ""
                }

                POWER_SAVE_KEY ->
                    if (DeviceStateUtils.isPowerSaveMode(c.getContext())) "1" else "0"

                DARK_WALLPAPER_KEY ->
                    if (getSystemBroker(c.getContext()).isDarkPalette()) "1" else "0"

                DARK_MODE_KEY ->
                    if (getSystemBroker(c.getContext()).isSystemDarkMode()) "1" else "0"

                // These keys need a shade as a second argument, documented by the error message as
                // 0-100; without it, evaluation throws.
                SYSTEM_ACCENT_1_KEY, SYSTEM_ACCENT_2_KEY,
                SYSTEM_ACCENT_3_KEY, SYSTEM_NEUTRAL_1_KEY,
                SYSTEM_NEUTRAL_2_KEY -> {
                    if (arguments.hasNext()) {
                        val shade = nextInt(arguments)
                        // The outer branch admits only these five keys, so the else only completes
                        // the when expression.
                        val palette = when (systemSetting) {
                            SYSTEM_ACCENT_1_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT1
                            SYSTEM_ACCENT_2_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT2
                            SYSTEM_ACCENT_3_KEY -> SystemColorsConfig.Companion.MaterialPalette.ACCENT3
                            SYSTEM_NEUTRAL_1_KEY -> SystemColorsConfig.Companion.MaterialPalette.NEUTRAL1
                            SYSTEM_NEUTRAL_2_KEY -> SystemColorsConfig.Companion.MaterialPalette.NEUTRAL2
                            else -> throw FunctionException("Invalid palette")
                        }

                        // Maps the shade to a tone as 1000 - shade * 10: 50 gives 500, 80 gives
                        // 200, 20 gives 800, 0 gives 1000 and 100 gives 0. The broker colour is
                        // then formatted with toArgbHex.
                        getSystemBroker(c.getContext()).getMaterialColor(palette, 1000 - (shade * 10)).toArgbHex()
                    } else {
                        throw FunctionException("Shade amount not provided (0-100)")
                    }
                }

                // The wpcolor keys read the primary, secondary and tertiary colours of the
                // broker's current colour scheme.
                WALLPAPER_COLOR_1_KEY ->
                    getSystemBroker(c.getContext()).getColorScheme().getPrimaryColor().toArgbHex()

                WALLPAPER_COLOR_2_KEY ->
                    getSystemBroker(c.getContext()).getColorScheme().getSecondaryColor().toArgbHex()

                WALLPAPER_COLOR_3_KEY ->
                    getSystemBroker(c.getContext()).getColorScheme().getTertiaryColor().toArgbHex()

                // Returns "1" only outside the editor and when the render info carries the ZOOMING
                // flag; inside the editor it is always "0".
                WALLPAPER_ZOOMED_KEY ->
                    if (!c.getKContext().isEditor && c.getKContext().renderInfo.hasFlag(
                            KContext.RenderFlag.ZOOMING
                        )
                    ) "1" else "0"

                // The package argument is optional and defaults to the app's own package name.
                PACKAGE_NAME_KEY -> {
                    val pkgName: String = if (arguments.hasNext()) {
                        nextUnquotedString(arguments)
                    } else {
                        c.getContext().packageName
                    }
                    // An empty label becomes "Unknown", whereas lnchname returns an empty string
                    // in the same case.
                    PackageUtils.getLabelOrFallback(c.getContext(), pkgName, "").toString().takeIf { it.isNotEmpty() } ?: "Unknown"
                }

                // Uses the same optional package argument and default as pkgname, passed to
                // getVersionName; pkgvern below differs only in calling getVersionCode.
                PACKAGE_VERSION_KEY -> {
                    c.getContext()
                        .let { context ->
                            val pkgName: String = if (arguments.hasNext()) {
                                nextUnquotedString(arguments)
                            } else {
                                context.packageName
                            }

                            PackageUtils.getVersionName(
                                context,
                                pkgName
                            )
                        }
                }

                PACKAGE_VERSION_NUMBER_KEY -> {
                    c.getContext()
                        .let { context ->
                            val pkgName: String = if (arguments.hasNext()) {
                                nextUnquotedString(arguments)
                            } else {
                                context.packageName
                            }

                            PackageUtils.getVersionCode(
                                context,
                                pkgName
                            )
                        }
                }

                // Build fields are read directly, and none of these keys adds update flags during
                // analysis.
                MODEL_KEY -> Build.MODEL
                MANUFACTURER_KEY -> Build.MANUFACTURER
                BUILD_KEY -> Build.DISPLAY
                ANDROID_VERSION_KEY -> Build.VERSION.RELEASE
                // Starts from the module returned for "/." and walks up index parents. A null
                // parent ends the chain and the result falls back to 0. For example, si(mindex, 1)
                // returns the parent module's index, and an index of 0 or less leaves the starting
                // module.
                MODULE_INDEX_KEY -> {
                    if (c.isAnalyzing()) c.addUpdateFlag(16777216L)
                    val index = if (arguments.hasNext()) nextInt(arguments) else 0
                    var parent = c.getKContext().getModule("/.")
                    for (i in 0 until index) {
                        parent = parent?.getParent()
                    }
                    parent?.getIndex() ?: 0
                }
                // Walks up the same chain as mindex, then asks the parent of the reached module
                // for its count.
                MODULE_COUNT_KEY -> {
                    if (c.isAnalyzing()) c.addUpdateFlag(16777216L)
                    val index = if (arguments.hasNext()) nextInt(arguments) else 0
                    var parent = c.getKContext().getModule("/.")
                    for (i in 0 until index) {
                        parent = parent?.getParent()
                    }
                    // The count is read only when that parent is a LayerModule; any other parent
                    // type, or a null chain, gives 0.
                    if (parent?.getParent() is LayerModule) {
                        (parent.getParent() as LayerModule).getModuleCount()
                    } else 0
                }

                SYSTEM_KEY -> {
                    if (arguments.hasNext()) {
                        val key = nextUnquotedString(arguments)
                        try {
                            // Reads Settings.System with the raw key, as in si(system,
                            // screen_brightness); a null result becomes an empty string.
                            Settings.System.getString(
                                c.getContext().contentResolver,
                                key
                            ) ?: ""
                        } catch (e: Exception) {
                            // Any exception from the lookup is rethrown as a FunctionException
                            // that keeps only its message.
                            throw FunctionException(e.message)
                        }
                    } else {
                        throw FunctionException("Invalid number of arguments")
                    }
                }
                else -> throw FunctionException("Invalid system info parameter: $systemSetting")
            }
        } catch (e: NoSuchElementException) {
            // An exhausted argument iterator, for example si() with no key, is reported as a wrong
            // argument count.
            throw FunctionException("Invalid number of arguments")
        }

    }

    /**
     * Supplies the icon resource for this function.
     */
    override fun getIconResId(): Int {
        return R.drawable.ic_function_si
    }

    /**
     * Keys are compared after the lowercase step in evaluate, so each value here is lowercase to
     * be reachable. They serve as when labels and as example text.
     */
    companion object {
        private val RENDER_WIDTH_KEY = "rwidth"
        private val RENDER_HEIGHT_KEY = "rheight"
        private val RENDER_RATIO_KEY = "rratio"
        private val MODULE_INDEX_KEY = "mindex"
        private val MODULE_COUNT_KEY = "mcount"
        private val LOCATION_MODE_KEY = "lmode"
        private val RINGER_VOLUME_KEY = "volr"
        private val ALARM_VOLUME_KEY = "vola"
        private val RINGER_KEY = "ringer"
        private val LAUNCHER_PACKAGE_KEY = "lnchpkg"
        private val LAUNCHER_NAME_KEY = "lnchname"
        private val PACKAGE_NAME_KEY = "pkgname"
        private val PACKAGE_VERSION_KEY = "pkgver"
        private val PACKAGE_VERSION_NUMBER_KEY = "pkgvern"
        private val SCREEN_WIDTH_KEY = "swidth"
        private val SCREEN_HEIGHT_KEY = "sheight"
        private val SCREEN_DPI_KEY = "sdpi"
        private val SCREEN_DENSITY_KEY = "sdensity"
        private val SCREEN_KPI_KEY = "skpi"
        private val SYSTEM_KEY = "system"
        private val POWER_SAVE_KEY = "powersave"
        private val DARK_MODE_KEY = "darkmode"
        private val DARK_WALLPAPER_KEY = "darkwp"
        private val WALLPAPER_COLOR_1_KEY = "wpcolor1"
        private val WALLPAPER_COLOR_2_KEY = "wpcolor2"
        private val WALLPAPER_COLOR_3_KEY = "wpcolor3"
        private val WALLPAPER_ZOOMED_KEY = "wpzoomed"
        private val SYSTEM_ACCENT_1_KEY = "sysca1"
        private val SYSTEM_ACCENT_2_KEY = "sysca2"
        private val SYSTEM_ACCENT_3_KEY = "sysca3"
        private val SYSTEM_NEUTRAL_1_KEY = "syscn1"
        private val SYSTEM_NEUTRAL_2_KEY = "syscn2"

        private val ALARM_DATE_KEY = "alarmd"
        private val VISIBLE_KEY = "visible"
        private val ALARM_TIME_KEY = "alarmt"
        private val ALARM_ON_KEY = "alarmon"

        private val LANDSCAPE_KEY = "land"
        private val LOCKED_KEY = "locked"
        private val AMBIENT_KEY = "ambient"

        private val BOOT_KEY = "boot"
        private val MODEL_KEY = "model"
        private val MANUFACTURER_KEY = "man"
        private val BUILD_KEY = "build"
        private val ANDROID_VERSION_KEY = "aver"

        private val SCREEN_KEY = "screen"
        private val SCREEN_CENTER_KEY = "screenc"
        private val SCREEN_Y_KEY = "screeny"
        private val SCREEN_Y_CENTER_KEY = "screenyc"

        /**
         * Fetches the broker registered for SETTINGS from the BrokerManager instance and casts it.
         * A broker of another class would throw ClassCastException, which evaluate does not catch.
         */
        private fun getSystemBroker(context: Context): SystemBroker {
            val broker = BrokerManager.getInstance(context)
                .getBroker(BrokerType.SETTINGS)
            return broker as SystemBroker
        }

        /**
         * Works like getSystemBroker, but for the VOLUME broker, which supplies the ringer mode
         * and volume percentages.
         */
        private fun getVolumeBroker(context: Context): VolumeBroker {
            val broker = BrokerManager.getInstance(context)
                .getBroker(BrokerType.VOLUME)
            return broker as VolumeBroker
        }
    }
}
