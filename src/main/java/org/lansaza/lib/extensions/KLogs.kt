package org.lansaza.lib.extensions

import org.lansaza.lib.KLog

/**
 * Computed from the runtime class on each access, so subclasses get their own tag.
 */
val Any.TAG: String get() = KLog.makeLogTag(javaClass)
