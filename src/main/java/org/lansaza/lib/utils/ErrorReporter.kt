package org.lansaza.lib.utils

import android.app.Application
import android.content.Context
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.getVersionCode
import org.lansaza.lib.crash.CrashCallback
import org.lansaza.lib.crash.CrashlyticsHelper

/**
 * The app's crash and error reporter: logs errors and, where the build reports crashes, sends
 * them to the crash service
 */
object ErrorReporter : CrashlyticsHelper() {

    @JvmField
    val instance: ErrorReporter = this

    /**
     * Called on a fatal crash, before the process exits
     */
    var callback: CrashCallback? = null
        @JvmName("updateCallback")
        set(value) {
            field = value
            value?.let { setCallback(it) }
        }

    @JvmStatic
    fun initialize(app: Application) {
        init(app, sendReports = BuildEnv.isCrashReportingEnabled(), showToast = BuildEnv.isDebug())
    }

    @JvmStatic
    fun report(context: Context?, e: Throwable) {
        recordException(context, e)
    }

    override fun collectExtras(context: Context): Map<String, String> {
        return mapOf(
            "variant" to BuildEnv.appVariant.defaultPresetVariant.name,
            "version" to context.getVersionCode().toString(),
            "editor" to BuildEnv.isEditor(context).toString(),
        )
    }

    /**
     * For the callers that reach the reporter through its companion
     */
    object Companion {
        @JvmStatic
        fun report(context: Context?, e: Throwable) = ErrorReporter.report(context, e)

        @JvmStatic
        fun reportException(context: Context?, e: Throwable) = ErrorReporter.report(context, e)
    }
}
