/*
 * Runs the block on each element, returning null for an empty collection and Unit otherwise.
 */
package org.lansaza.lib.extensions

fun <T> Collection<T>.forEachOrNull(block: (T) -> Unit) =
    if (isEmpty()) null else forEach(block)
