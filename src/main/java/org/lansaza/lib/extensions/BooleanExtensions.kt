package org.lansaza.lib.extensions

/**
 * Convert this `boolean` to `1` when it's true,
 * `0` otherwise.
 */
fun Boolean.asInt() = if (this) 1 else 0
