/*
 * Model of one set in the Iconify collections listing, filled by Gson. @Keep preserves the field
 * names that Gson matches to JSON keys.
 */
package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep

/**
 * An icon set as the Iconify "collections" listing describes it.
 */
@Keep
data class IconifyCollection(
    val name: String,
    val total: Int = 0,
    val author: Author? = null,
    val license: License? = null,
    val samples: List<String> = emptyList(),
    val category: String? = null,
    val palette: Boolean = false
) {
    /**
     * Nested classes are annotated separately, so their field names survive shrinking too.
     */
    @Keep
    data class Author(val name: String, val url: String? = null)

    @Keep
    data class License(val title: String, val spdx: String? = null, val url: String? = null)
}
