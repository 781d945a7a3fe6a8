package org.lansaza.lib.extensions

import org.lansaza.lib.KLog

/** Joins path parts with single slashes: join("a/", "b") = "a/b"; empty parts are skipped. */
fun join(vararg parts: String): String =
    parts.filter { it.isNotEmpty() }
        .mapIndexed { i, p -> if (i == 0) p.trimEnd('/') else p.trim('/') }
        .joinToString("/")

/** Log tag of the class of this object. */
val Any.CLASSTAG: String get() = KLog.tagOf(this)
