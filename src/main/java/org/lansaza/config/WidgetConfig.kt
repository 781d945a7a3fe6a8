/*
 * Reads the home-screen widget settings and finds this app's widgets. The companion collects the
 * widget ids of every installed provider from this package, and it fetches a widget's info by
 * querying a content URI built from the build variant and the widget id. The instance turns the
 * stored orientation, size mode and update mode names into enum values. Missing or unknown names
 * fall back to defaults, and the results are cached until onConfigChanged() clears them.
 */
package org.lansaza.config

import android.appwidget.AppWidgetManager
import android.content.Context
import android.net.Uri
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.options.WidgetOrientation
import org.lansaza.lib.options.WidgetSizeMode
import org.lansaza.lib.options.WidgetUpdateMode
import org.lansaza.lib.utils.SingletonHolder
import org.lansaza.lib.widget.WidgetInfo

class WidgetConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    companion object : SingletonHolder<WidgetConfig, Context>(::WidgetConfig) {
        const val KEY_WIDGET_ORIENTATION = "settings_widgetorientation"
        const val KEY_WIDGET_UPDATE = "settings_widgetupdate"
        const val KEY_WIDGET_SIZE = "settings_widgetsize"
        const val KEY_UPDATE_WHEN_OFF = "settings_updatewhenoff"

        /**
         * Shared across calls, so a failed lookup returns the last list that was built, or an
         * empty list if none was.
         */
        private var cachedWidgetIds: List<Int> = emptyList()

        @JvmStatic
        fun getWidgetIds(context: Context): List<Int> {
            try {
                // Only providers whose package matches this app contribute ids, so other apps'
                // widgets are left out.
                cachedWidgetIds = ArrayList<Int>().apply {
                    val mgr = AppWidgetManager.getInstance(context)
                    val list = mgr.installedProviders
                    for (wp in list) {
                        wp?.run {
                            if (provider?.packageName == context.packageName) {
                                mgr.getAppWidgetIds(wp.provider).forEach { add(it) }
                            }
                        }
                    }
                }.toList()
            } catch (e: Exception) {
                // The exception is swallowed, and cachedWidgetIds keeps its earlier contents.
                KLog.w(tag(), "Unable to get Widget List!", e)
            }
            return cachedWidgetIds
        }

        @JvmStatic
        fun getWidgetInfo(context: Context, widgetId: Int): WidgetInfo {
            // The "info" path asks the preview provider for the widget's stored details, and
            // WidgetInfo.fromCursor reads them from the returned cursor.
            val locationUri = PreviewUriProvider.buildContentUri(context,
                OnScreenSpaceId(BuildEnv.variant(),
                    widgetId
                ), "info")
            val cursor = context.contentResolver
                .query(Uri.parse(locationUri), null, null, null, null)
            return WidgetInfo.fromCursor(cursor, widgetId)
        }
    }

    /**
     * These caches are filled on first read and kept until onConfigChanged(). Changes to the stored
     * settings are not seen before then.
     */
    private var orientationCache: Int? = null
    private var sizeModeCache: WidgetSizeMode? = null
    private var updateModeCache: WidgetUpdateMode? = null

    /**
     * Clearing all three caches makes the next read of each property go back to storage.
     */
    override fun onConfigChanged() {
        orientationCache = null
        sizeModeCache = null
        updateModeCache = null
    }

    /**
     * The stored name is mapped to a WidgetOrientation, with DEFAULT used when the name is
     * unknown, and then converted through getOrientation(context) to an Int that is cached. The
     * device's current configuration orientation is returned only if the cache is still null after
     * that step.
     */
    val orientation: Int
        get() {
            if (orientationCache == null) {
                val woStr = getString(KEY_WIDGET_ORIENTATION, "DEFAULT")
                val widgetOrientation = try {
                    WidgetOrientation.valueOf(woStr)
                } catch (e: Exception) {
                    KLog.w(tag(), "Cant get widget orientation setting, using default")
                    WidgetOrientation.DEFAULT
                }
                orientationCache = widgetOrientation.getOrientation(context)
            }
            return orientationCache ?: context.resources.configuration.orientation
        }

    val sizeMode: WidgetSizeMode
        get() {
            if (sizeModeCache == null) {
                // With no stored value, "LOCK" is used; a name that matches no constant is logged
                // and also becomes LOCK.
                val worStr = getString(KEY_WIDGET_SIZE, "LOCK")
                sizeModeCache = try {
                    WidgetSizeMode.valueOf(worStr)
                } catch (e: Exception) {
                    KLog.w(tag(), "Cant get widget orientation setting, returning default")
                    WidgetSizeMode.LOCK
                }
            }
            return sizeModeCache ?: WidgetSizeMode.LOCK
        }


    val updateMode: WidgetUpdateMode
        get() {
            if (updateModeCache == null) {
                // With no stored value, "DEFAULT" is used; a name that matches no constant is
                // logged and also becomes DEFAULT.
                val worStr = getString(KEY_WIDGET_UPDATE, "DEFAULT")
                updateModeCache = try {
                    WidgetUpdateMode.valueOf(worStr)
                } catch (e: Exception) {
                    KLog.w(tag(), "Unable to get widget orientation setting, returning default")
                    WidgetUpdateMode.DEFAULT
                }
            }
            return updateModeCache ?: WidgetUpdateMode.DEFAULT
        }

    /**
     * Null is the default, and the nullable equals returns false for it, so the flag is off unless
     * "true" is stored in some letter case.
     */
    val isUpdatedWhenOff: Boolean
        get() = getString(KEY_UPDATE_WHEN_OFF, null).equals("true", true)
}
