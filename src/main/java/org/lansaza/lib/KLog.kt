package org.lansaza.lib

import android.util.Log
import java.util.Locale

/**
 * Logger helper
 */
object KLog {

    private const val MAX_TAG_LENGTH = 23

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
    fun verboseFormat(tag: String, message: String, vararg args: Any?) {
        if (isVerbose) {
            logFormat(Log.VERBOSE, tag, message, *args)
        }
    }

    /**
     * Writes a debug message according log level
     */
    @JvmStatic
    fun debugFormat(tag: String, message: String, vararg args: Any?) {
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
    fun warn(tag: String, message: String) {
        logLine(Log.WARN, tag, message + callerInfo)
    }

    /**
     * Writes a warning message with the error details
     */
    @JvmStatic
    fun warnWithError(tag: String?, message: String, throwable: Throwable?) {
        log(Log.WARN, tag, message + callerInfo, throwable)
    }

    /**
     * Writes an error message with the error details
     */
    @JvmStatic
    fun error(tag: String?, message: String, throwable: Throwable?) {
        log(Log.ERROR, tag, message + callerInfo, throwable)
    }

    /**
     * Writes an error message, reporting the caller to help troubleshoot
     */
    @JvmStatic
    fun errorWithTrace(tag: String, message: String) {
        logLine(Log.ERROR, tag, "$message$callerInfo")
    }

    /**
     * Writes an info message
     */
    @JvmStatic
    fun info(tag: String, message: String) {
        logLine(Log.INFO, tag, message)
    }

    /**
     * Writes a formatted info message
     */
    @JvmStatic
    fun infoFormat(tag: String, message: String, vararg args: Any?) {
        logFormat(Log.INFO, tag, message, *args)
    }

    /**
     * Writes a debug message
     */
    @JvmStatic
    fun debug(tag: String, message: String) {
        if (level <= Log.DEBUG) {
            logLine(Log.DEBUG, tag, message)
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
     * Main logging method. Only prints logs if [level] is not higher than priority
     * or the configured tag is loggable at that priority
     */
    @JvmStatic
    fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // Prints when the configured level allows this priority, or when Android reports logTag as
        // loggable at it, so logging can be raised at runtime without calling configure.
        if (level <= priority || Log.isLoggable(logTag, priority)) {
            Log.println(priority, tag, message)
            if (throwable != null) {
                // The stack trace goes out as a second line at the same priority and tag.
                Log.println(priority, tag, Log.getStackTraceString(throwable))
            }
        }
    }

    /**
     * Formatted logging
     */
    private fun logFormat(
        priority: Int,
        tag: String?,
        message: String,
        vararg args: Any?
    ) {
        try {
            // Locale.US keeps number formatting the same on every device, e.g. 1.5 never becomes
            // "1,5".
            val logMessage = String.format(Locale.US, message, *args)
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
    private fun logLine(priority: Int, tag: String?, message: String) {
        log(priority, tag, message, null)
    }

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
