package org.lansaza.lib

import android.util.Log
import java.util.Locale

/**
 * Logger helper
 */
object KLog {

    const val MAX_TAG_LENGTH = 23

    /**
     * Messages with a priority below this level are dropped unless logTag is loggable at that
     * priority.
     */
    private var level: Int = Log.DEBUG
    private var tagPrefix: String = ""
    private var logTag: String = ""

    /**
     * Writes any verbose message according log level
     */
    @JvmStatic
    fun verboseFormat(tag: String?, message: String?, vararg args: Any?) {
        if (isVerbose) {
            logFormat(Log.VERBOSE, tag, message, *args)
        }
    }

    /**
     * Writes a debug message according log level
     */
    @JvmStatic
    fun debugFormat(tag: String?, message: String?, vararg args: Any?) {
        // Checked before formatting, so the isLoggable override in log never reaches debug
        // messages from this call.
        if (level <= Log.DEBUG) {
            logFormat(Log.DEBUG, tag, message, *args)
        }
    }

    /**
     * Writes a warning message
     */
    @JvmStatic
    fun warn(tag: String?, message: String?, vararg args: Any?) {
        logArgs(Log.WARN, tag, message + callerInfo, args)
    }

    /**
     * Writes a warning message with the error details
     */
    @JvmStatic
    fun warnWithError(tag: String?, message: String?, throwable: Throwable?) {
        log(Log.WARN, tag, message + callerInfo, throwable)
    }

    /**
     * Writes an error message with the error details
     */
    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, throwable: Throwable? = null) {
        log(Log.ERROR, tag, message + callerInfo, throwable)
    }

    /**
     * Writes an error message, reporting the caller to help troubleshoot
     */
    @JvmStatic
    @JvmOverloads
    fun errorWithTrace(tag: String?, message: String?, throwable: Throwable? = null) {
        log(Log.ERROR, tag, "$message$callerInfo", throwable)
    }

    /**
     * Writes an info message
     */
    @JvmStatic
    fun info(tag: String?, message: String?, vararg args: Any?) {
        logArgs(Log.INFO, tag, message, args)
    }

    /**
     * Writes a formatted info message
     */
    @JvmStatic
    fun infoFormat(tag: String?, message: String?, vararg args: Any?) {
        logFormat(Log.INFO, tag, message, *args)
    }

    /**
     * Writes a debug message
     */
    @JvmStatic
    fun debug(tag: String?, message: String?, vararg args: Any?) {
        if (level <= Log.DEBUG) {
            logArgs(Log.DEBUG, tag, message, args)
        }
    }

    /**
     * Verifies if verbose logging is enabled
     */
    @JvmStatic
    val isVerbose: Boolean
        get() = level <= Log.VERBOSE

    /**
     * Sets the tag used for loggable checks, the prefix for generated tags and the log level
     */
    @JvmStatic
    fun configure(
        tag: String,
        prefix: String,
        level: Int
    ) {
        tagPrefix = prefix
        logTag = tag
        this.level = level
    }

    /**
     * Same as [configure], debug builds log from [Log.DEBUG] on and the others from [Log.INFO]
     */
    @JvmStatic
    fun configure(tag: String, prefix: String, debug: Boolean) {
        configure(tag, prefix, if (debug) Log.DEBUG else Log.INFO)
    }

    @JvmStatic
    fun setup(tag: String, prefix: String, debug: Boolean) = configure(tag, prefix, debug)

    /**
     * Main logging method. Only prints logs if [level] is not higher than priority
     * or the configured tag is loggable at that priority
     */
    @JvmStatic
    @JvmOverloads
    fun log(priority: Int, tag: String?, message: String?, throwable: Throwable? = null) {
        // Prints when the configured level allows this priority, or when Android reports logTag as
        // loggable at it, so logging can be raised at runtime without calling configure.
        if (level <= priority || Log.isLoggable(logTag, priority)) {
            Log.println(priority, tag, message ?: "null")
            if (throwable != null) {
                // The stack trace goes out as a second line at the same priority and tag.
                Log.println(priority, tag, Log.getStackTraceString(throwable))
            }
        }
    }

    /**
     * Logs [message] formatted with [args]; a trailing [Throwable] argument is logged as the error
     * details, and a message without arguments is written as it is
     */
    private fun logArgs(priority: Int, tag: String?, message: String?, args: Array<out Any?>) {
        val throwable = args.lastOrNull() as? Throwable
        val formatArgs = if (throwable != null) args.copyOfRange(0, args.size - 1) else args
        val text = if (formatArgs.isEmpty()) message else try {
            String.format(Locale.US, message ?: "null", *formatArgs)
        } catch (e: Exception) {
            warnWithError("KLOG", "Format error", e)
            message
        }
        log(priority, tag, text, throwable)
    }

    /**
     * Formatted logging
     */
    private fun logFormat(
        priority: Int,
        tag: String?,
        message: String?,
        vararg args: Any?
    ) {
        try {
            // Locale.US keeps number formatting the same on every device, e.g. 1.5 never becomes
            // "1,5".
            val logMessage = String.format(Locale.US, message ?: "null", *args)
            logLine(priority, tag, logMessage)
        } catch (e: Exception) {
            // A bad pattern or argument list is reported as a warning instead of throwing to the
            // caller.
            warnWithError("KLOG", "Format error", e)
        }

    }

    /**
     * Report line logging
     */
    private fun logLine(priority: Int, tag: String?, message: String?) {
        log(priority, tag, message, null)
    }

    @JvmStatic
    fun v(tag: String?, message: String?, vararg args: Any?) {
        if (isVerbose) logArgs(Log.VERBOSE, tag, message, args)
    }

    @JvmStatic
    fun d(tag: String?, message: String?, vararg args: Any?) = debug(tag, message, *args)

    @JvmStatic
    fun i(tag: String?, message: String?, vararg args: Any?) = info(tag, message, *args)

    @JvmStatic
    fun w(tag: String?, message: String?, vararg args: Any?) = warn(tag, message, *args)

    @JvmStatic
    fun e(tag: String?, message: String?, vararg args: Any?) {
        logArgs(Log.ERROR, tag, message + callerInfo, args)
    }

    @JvmStatic
    fun verbose(tag: String?, message: String?, vararg args: Any?) = v(tag, message, *args)

    @JvmStatic
    fun debugf(tag: String?, message: String?, vararg args: Any?) = debug(tag, message, *args)

    @JvmStatic
    fun infof(tag: String?, message: String?, vararg args: Any?) = info(tag, message, *args)

    @JvmStatic
    fun printf(tag: String?, message: String?, vararg args: Any?) = info(tag, message, *args)

    @JvmStatic
    fun logFormatted(tag: String?, message: String?, vararg args: Any?) = info(tag, message, *args)

    @JvmStatic
    fun log(tag: String?, message: String?, vararg args: Any?) = debug(tag, message, *args)

    @JvmStatic
    fun warning(tag: String?, message: String?, vararg args: Any?) = warn(tag, message, *args)

    @JvmStatic
    fun logWarning(tag: String?, message: String?, vararg args: Any?) = warn(tag, message, *args)

    @JvmStatic
    fun warnThrowable(tag: String?, message: String?, throwable: Throwable?) = warnWithError(tag, message, throwable)

    @JvmStatic
    fun warnException(tag: String?, message: String?, throwable: Throwable?) = warnWithError(tag, message, throwable)

    @JvmStatic
    fun warningWithCause(tag: String?, message: String?, throwable: Throwable?) = warnWithError(tag, message, throwable)

    @JvmStatic
    fun logException(tag: String?, message: String?, throwable: Throwable?) = warnWithError(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    @JvmStatic
    fun errorThrowable(tag: String?, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun errorException(tag: String?, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun report(tag: String?, message: String?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun makeLogTag(clazz: Class<*>?): String = tagFor(clazz)

    @JvmStatic
    fun makeTag(clazz: Class<*>?): String = tagFor(clazz)

    @JvmStatic
    fun getTag(clazz: Class<*>?): String = tagFor(clazz)

    @JvmStatic
    fun getLogTag(clazz: Class<*>?): String = tagFor(clazz)

    @JvmStatic
    fun tag(clazz: Class<*>?): String = tagFor(clazz)

    /**
     * Tag of a class, or of the class of any other object
     */
    @JvmStatic
    fun tagOf(obj: Any?): String = tagFor(if (obj is Class<*>) obj else obj?.javaClass)

    @JvmStatic
    fun tagFor(clazz: Class<*>?): String {
        if (clazz == null) {
            return ""
        }
        val tag = when {
            // A companion object is tagged with its enclosing class name; this throws if it has
            // none.
            clazz.simpleName == "Companion" -> clazz.enclosingClass?.simpleName    // get Companion's outer class simple name for tag
            clazz.isAnonymousClass -> clazz.simpleName
            else -> clazz.name
        }!!.split(".").last()
        return truncateTag(tag)
    }

    private fun truncateTag(tag: String): String {
        @Suppress("DEPRECATION")
        return tagPrefix + if (tag.length > KLog.MAX_TAG_LENGTH) {
            tag.substring(0, KLog.MAX_TAG_LENGTH - 1)
        } else tag
    }

    /**
     * Return a tag reporting the caller of the logger
     */
    private val callerInfo: String
        get() {
            // Caller locations are only built when the level is exactly VERBOSE; any other level
            // adds nothing to the message.
            if (level == Log.VERBOSE) {
                val stackTrace = Thread.currentThread().stackTrace

                val buffer = StringBuilder()
                val maxItems = 4
                val lines = Math.min(maxItems * 2, stackTrace.size)
                for (i in Math.max(0, stackTrace.size - maxItems)..lines - 1) {
                    buffer.append(stackTrace[i].fileName)
                    buffer.append(":")
                    buffer.append(stackTrace[i].lineNumber)
                    if (i != lines - 1) {
                        buffer.append(", ")
                    }
                }
                val info = buffer.toString()
                // Only the first ".java" is removed.
                return " [" + info.replaceFirst("\\.java".toRegex(), "") + "]"
            }
            return ""
        }

}
