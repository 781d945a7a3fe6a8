package org.lansaza.feature.icons.iconify.model

import androidx.annotation.Keep

/**
 * The icon names of one set, as the Iconify "collection" call returns them.
 */
@Keep
data class IconifyCollectionIcons(
    val prefix: String,
    val total: Int = 0,
    val title: String? = null,
    val uncategorized: List<String>? = null,
    val categories: Map<String, List<String>>? = null
) {
    /** Every icon name, categorized first, without repeats. */
    fun getAllNames(): List<String> =
        ((categories?.values?.flatten() ?: emptyList()) + (uncategorized ?: emptyList())).distinct()
}
