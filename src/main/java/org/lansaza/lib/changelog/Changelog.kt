package org.lansaza.lib.changelog

/**
 * Release history read from the changelog asset
 */
data class Changelog(
    val description: String = "",
    val releases: List<Release> = emptyList()
) {
    data class Release(
        val version: String = "",
        val changes: List<String> = emptyList()
    )
}
