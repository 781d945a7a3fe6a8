/*
 * Installs a process-wide uncaught-exception handler and sends exceptions to the log, Firebase
 * Crashlytics and an optional toast. init stores the flags and then registers the handler, and
 * before init runs recordException only logs. shouldReportCrash sorts each uncaught exception into
 * fatal or ignorable. Fatal ones go through handleCrash, which records them, notifies the
 * CrashCallback and ends the process. Ignorable ones are recorded as non-fatal and the process
 * keeps running. Subclasses supply collectExtras, which feeds both the Crashlytics custom keys and
 * the toast's log line.
 */
package org.lansaza.lib.crash

import android.content.Context
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.system.exitProcess
import org.lansaza.lib.KLog

abstract class CrashlyticsHelper {
    private var sendReports: Boolean = false
    private var showToast: Boolean = false
    private var crashing: Boolean = false
    private var callback: CrashCallback? = null
    private var exitOnIgnorableExceptions: Boolean = false
    private val runtime: Lazy<Runtime> = lazy { Runtime.getRuntime() }

    /**
     * The crashing flag makes a nested crash during reporting return at once. The finally block
     * always exits with status 10, even if reporting threw.
     */
    private fun handleCrash(context: Context, thread: Thread, ex: Throwable) {
        if (crashing) return
        try {
            crashing = true
            KLog.error(CrashLogUtil.logTag, "FATAL: ${thread.name}, PID: ${android.os.Process.myPid()}")
            recordException(context, ex)
            callback?.onCrash(context, thread, ex)
        } catch (e: Exception) {
            // A DeadObjectException is dropped without logging. A failure while logging other
            // errors is swallowed so that the exit still runs.
            if (e !is DeadObjectException) {
                try {
                    KLog.errorThrowable(CrashLogUtil.logTag, "Error reporting crash", e)
                } catch (e: Exception) {
                }
            }
        } finally {
            exitProcess(10)
        }
    }

    private fun registerCrashHandler(context: Context) {
        KLog.info(CrashLogUtil.logTag, "Registering crash handler")

        // Replaces any earlier default handler for all threads.
        Thread.setDefaultUncaughtExceptionHandler { t: Thread?, e: Throwable? ->
            onUncaughtException(this, context, t, e)
        }
    }

    private fun setCrashExtras(context: Context) {
        try {
            // Example: total 64 MB and free 16 MB give used 48 MB, and with a max of 256 MB the
            // available value is 208 MB.
            val usedMemory = getRuntime().totalMemory() - getRuntime().freeMemory()
            FirebaseCrashlytics.getInstance().setCustomKey("used_memory", usedMemory)
            FirebaseCrashlytics.getInstance().setCustomKey("available_memory", getRuntime().maxMemory() - usedMemory)

            collectExtras(context).forEach {
                FirebaseCrashlytics.getInstance().setCustomKey(it.key, it.value)
            }
        } catch (e: Exception) {
            KLog.warnThrowable(CrashLogUtil.logTag, "Unable to set extras", e)
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
            }
        }
    }

    // Database exceptions are not treated as fatal unless configured otherwise
    private fun shouldReportCrash(thread: Thread, ex: Throwable): Boolean {
        if (exitOnIgnorableExceptions) {
            return true
        }
        // This yields text like "class android.database.sqlite.SQLiteException", so any class in
        // that package or its subpackages matches.
        val message = ex.javaClass.toString()
        return !message.contains("android.database")
    }

    abstract fun collectExtras(context: Context): Map<String, String>

    /**
     * Appends the newest lines of a logcat dump, each followed by the separator. On an IOException
     * the exception message is appended instead.
     */
    fun appendLogcat(result: StringBuilder, lines: Int) {
        try {
            val command = "logcat -d -v time -t $lines"
            val process: Process = getRuntime().exec(command)
            val reader = BufferedReader(InputStreamReader(process.inputStream))

            var line = reader.readLine()
            while (line != null) {
                result.append(line)
                result.append(CrashLogUtil.lineSeparator)
                line = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
            result.append(e.message)
        }
    }

    /**
     * The toast is posted to the main looper, so this method can be called from any thread.
     */
    fun recordException(context: Context?, e: Throwable) {
        KLog.errorThrowable(CrashLogUtil.logTag, "Exception: ${e.message}", e)
        if (sendReports) {
            try {
                context?.let { setCrashExtras(it) }
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                KLog.warnThrowable(CrashLogUtil.logTag, "Unable to send crash to crashlytics", e)
            }
        }
        if (showToast) {
            Handler(Looper.getMainLooper()).post {
                showCrashToast(context, e, this)
            }
        }
    }

    @Synchronized
    fun init(context: Context, sendReports: Boolean = true, showToast: Boolean = false, exitOnIgnorableFatalExceptions: Boolean = false) {
        KLog.debugf(CrashLogUtil.logTag, "Setting up crash manager")
        this.showToast = showToast
        this.sendReports = sendReports
        this.exitOnIgnorableExceptions = exitOnIgnorableFatalExceptions
        registerCrashHandler(context)
    }

    private fun getRuntime(): Runtime = runtime.value

    /**
     * The original throwable becomes the cause, so the report keeps both the message and the
     * stack.
     */
    fun recordExceptionWithMessage(context: Context?, e: Throwable, message: String) {
        recordException(context, RuntimeException(message, e))
    }

    fun setCallback(callback: CrashCallback) {
        this.callback = callback
    }

    companion object {

        /**
         * A null context shows no toast and logs "Info: null". Otherwise the extras are logged as
         * one "key -> value" line each.
         */
        private fun showCrashToast(context: Context?, e: Throwable, helper: CrashlyticsHelper) {
            context?.let { Toast.makeText(it, e.message, Toast.LENGTH_LONG).show() }
            val info = context?.let { context ->
                helper.collectExtras(context)
                        .map { "${it.key} -> ${it.value}" }
                        .joinToString(separator = "\n")
            }
            KLog.warn(CrashLogUtil.logTag, "Info: $info")
        }

        private fun onUncaughtException(helper: CrashlyticsHelper, context: Context, t: Thread?, e: Throwable?) {
            // Both arguments are asserted non-null. Ignorable exceptions are recorded with the
            // thread name, and the handler returns without exiting.
            if (helper.shouldReportCrash(t!!, e!!)) {
                helper.handleCrash(context, t, e)
            } else {
                helper.recordExceptionWithMessage(context, e, "Thread: ${t.name}")
            }
        }
    }
}
