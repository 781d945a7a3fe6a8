package org.lansaza.feature.icons

/** The icon names of a collection, by category. */
class IconCategory(private val categories: Map<String, List<String>>) {

    private val names: List<String> = categories.values.flatten().distinct()

    /** Number of categories. */
    fun count(): Int = categories.size

    /** Number of icons. */
    fun size(): Int = names.size

    /** Icon names containing [query] (case ignored); an empty query gives them all. */
    fun namesMatching(query: String?): List<String> =
        if (query.isNullOrBlank()) names else names.filter { it.contains(query.trim(), ignoreCase = true) }
}
