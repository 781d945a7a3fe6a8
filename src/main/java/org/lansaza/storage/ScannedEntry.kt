package org.lansaza.storage

/**
 * One file a scanner found: the uri its data source provider opens, and its display name.
 */
data class ScannedEntry(
    val uri: String,
    val name: String
)
