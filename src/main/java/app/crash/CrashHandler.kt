package app.crash

import android.content.Context
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.system.exitProcess
import org.lansaza.lib.KLog

/**
 * Base crash handler that logs exceptions and reports them to Crashlytics
 */
abstract class CrashHandler {

    private val runtime by lazy { Runtime.getRuntime() }
    private var reportToCrashlytics = false
    private var showToast = false
    private var handlingCrash = false
    private var callback: CrashCallback? = null
    private var forceFatal = false

    private fun reportFatalAndExit(context: Context?, thread: Thread, e: Throwable) {
        if (handlingCrash) {
            // A second thread crashed during the same batch, skipping
            return
        }
        try {
            try {
                handlingCrash = true
                KLog.errorWithTrace(CrashLog.tag(), "FATAL: ${thread.name}, PID: ${Process.myPid()}")
                recordException(context, e)
                this.callback?.onCrash(context, thread, e)
            } catch (ignore: Exception) {
                if (ignore !is DeadObjectException) {
                    try {
                        KLog.error(CrashLog.tag(), "Error reporting crash", ignore)
                    } catch (ignore1: Exception) {
                        // IGNORE
                    }

                }
            }

        } finally {
            // Always terminate the process after a fatal crash
            exitProcess(10)
        }
    }

    /**
     * This installs the handler for unhandled crashes that will re-report the crash to Crashlytics.
     */
    private fun installHandler(context: Context) {
        KLog.info(CrashLog.tag(), "Registering crash handler")
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            if (shouldReportCrash(thread!!, ex!!)) {
                reportFatalAndExit(context, thread, ex)
            } else {
                recordWrappedException(context, ex, "Thread: " + thread.name)
            }
        }
    }

    /**
     * This grabs the current memory statistics and injects them into the CustomKeys metadata
     * that will be baked into all crash reports.
     */
    private fun attachMemoryExtras(context: Context) {
        try {
            val usedMem = runtime.totalMemory() - runtime.freeMemory()
            FirebaseCrashlytics.getInstance().setCustomKey("used_memory", usedMem)
            FirebaseCrashlytics.getInstance().setCustomKey("available_memory", runtime.maxMemory() - usedMem)

            // Add any other custom extras defined by the implementations
            for ((key, value) in collectExtras(context)) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            }
        } catch (e: Exception) {
            KLog.warnWithError(CrashLog.tag(), "Unable to set extras", e)
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (ec: Exception) {
            }
        }
    }

    private fun shouldReportCrash(thread: Thread, throwable: Throwable): Boolean {
        if (forceFatal) {
            return true
        }
        val exceptionDescription = throwable.javaClass.toString()

        if (exceptionDescription.contains("android.database") && thread !== Looper.getMainLooper().thread) {
            // Database exceptions off the main thread are not treated as fatal
            return false
        }
        return true
    }

    fun appendLogcat(result: StringBuilder, lines: Int) {
        try {
            val java = "logcat -d -v time -t $lines"
            val logProcess = runtime.exec(java)
            val bufferedReader = BufferedReader(
                InputStreamReader(
                    logProcess.getInputStream()
                )
            )
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                result.append(line)
                result.append(CrashLog.lineSeparator())
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
        } catch (ex: IOException) {
            result.append(ex.message)
        }

    }

    /**
     * This method will convert an exception to a false/manual Crashlytics report. This should be
     * used for any caught exception.
     */
    fun recordException(context: Context?, e: Throwable) {
        KLog.error(CrashLog.tag(), "Exception: ${e.message}", e)
        if (reportToCrashlytics) {
            try {
                if (context != null) {
                    attachMemoryExtras(context)
                }
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (ec: Exception) {
                KLog.warnWithError(CrashLog.tag(), "Unable to send crash to crashlytics", ec)
            }
        }
        if (showToast) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "E: " + e.message, Toast.LENGTH_LONG).show()
                KLog.warn(CrashLog.tag(), "Info: " + if (context != null) collectExtras(context).map { (k, v) -> "$k -> $v" }.joinToString("\n") else null)
            }
        }
    }

    /**
     * This method will convert an exception to a false/manual Crashlytics report. This should be
     * used for any caught exception.
     * @param context the context if available
     * @param e the exception to report
     * @param message the message of the wrapping exception attached to the report
     */
    fun recordWrappedException(context: Context?, e: Throwable, message: String) {
        val t = RuntimeException(message, e)
        recordException(context, t)
    }

    /**
     * Extending classes should implement this and return a map of custom keys that will be
     * injected into the Crashlytics metadata for all crash reports.
     */
    abstract fun collectExtras(context: Context): Map<String, String>

    fun init(context: Context, report: Boolean = true, toast: Boolean = false, forceFatal: Boolean = false) {
        synchronized(this) {
            CrashLog.tag()
            showToast = toast
            reportToCrashlytics = report
            this.forceFatal = forceFatal
            installHandler(context)
        }
    }

    fun setCallback(callback: CrashCallback) {
        this.callback = callback
    }
}
