/*
 * Offers one log-tag lookup under many spellings: properties, extensions, top-level functions and
 * a static holder for Java callers. TAG passes the class to makeLogTag, while every other form
 * passes the object to tagOf. The JvmName annotations give distinct JVM names to declarations
 * whose default signatures would clash.
 */
package org.lansaza.lib.extensions

import org.lansaza.lib.KLog

val Any.TAG: String get() = KLog.makeLogTag(javaClass)

/**
 * Log tag of this object's class, in the spellings the callers use
 */
val Any.logTag: String get() = KLog.tagOf(this)

fun Any.logTag(): String = KLog.tagOf(this)

@JvmName("logTagOf")
fun logTag(obj: Any): String = KLog.tagOf(obj)

/**
 * tagProperty avoids clashing with getTag(Object), which the getTag() extension below compiles to.
 */
val Any.tag: String @JvmName("tagProperty") get() = KLog.tagOf(this)

fun Any.tag(): String = KLog.tagOf(this)

fun Any.getTag(): String = KLog.tagOf(this)

@JvmName("getTagOf")
fun getTag(obj: Any): String = KLog.tagOf(obj)

val Any.classTag: String get() = KLog.tagOf(this)

fun Any.classTag(): String = KLog.tagOf(this)

fun tagOf(obj: Any): String = KLog.tagOf(obj)

fun Any.tagFor(): String = KLog.tagOf(this)

@JvmName("getLogTagOf")
fun getLogTag(obj: Any): String = KLog.tagOf(obj)

@JvmName("getLogTagExt")
fun Any.getLogTag(): String = KLog.tagOf(this)

fun Any.toLogTag(): String = KLog.tagOf(this)

val Any.loggingTag: String get() = KLog.tagOf(this)

fun coroutineTag(obj: Any): String = KLog.tagOf(obj)

/**
 * The same tags for callers that name the holder
 */
object LogExtensions {
    @JvmStatic
    fun getTag(obj: Any): String = KLog.tagOf(obj)

    @JvmStatic
    fun tag(obj: Any): String = KLog.tagOf(obj)
}
