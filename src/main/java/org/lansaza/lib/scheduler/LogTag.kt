/*
 * Defines a module-internal log tag built by KLog from the NetworkUpdateJob class.
 */
package org.lansaza.lib.scheduler

import org.lansaza.lib.KLog

internal val TAG: String = KLog.makeLogTag(NetworkUpdateJob::class.java)
