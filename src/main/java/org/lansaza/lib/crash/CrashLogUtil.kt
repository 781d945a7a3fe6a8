/*
 * Shared crash log tag, built from the CrashlyticsHelper class, and the platform line separator.
 */
package org.lansaza.lib.crash

import org.lansaza.lib.KLog

object CrashLogUtil {
    val logTag = KLog.makeLogTag(CrashlyticsHelper::class.java)
    val lineSeparator: String? = System.getProperty("line.separator")

}
