/*
 * Adapts the Iconify REST client to the app's IconService. load turns each set in the collections
 * listing, keyed by its prefix, into an IconCollectionInfo, and getCollectionInfo picks one set
 * from a fresh listing. getCollection gathers a set's icon names by category, and fetchIcons
 * requests a batch of icons and renders them with the given configuration. Whenever the client
 * returns null, the result is empty instead.
 */
package org.lansaza.feature.icons.iconify

import org.lansaza.feature.icons.IconCategory
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconService

/** The icon collections of the Iconify server (IconifyModule.baseUrl). */
class IconifyIconService(private val service: IconifyService) : IconService {

    /**
     * A null listing gives an empty map. The set's single category, when present, serves as both
     * the category list and the default. Samples become the icon ids, and the author's name
     * becomes the repository.
     */
    override suspend fun load(): Map<String, IconCollectionInfo> =
        (service.listCollections() ?: emptyMap()).mapValues { (prefix, collection) ->
            IconCollectionInfo(
                id = prefix,
                name = collection.name,
                count = collection.total,
                categories = listOfNotNull(collection.category),
                defaultCategory = collection.category,
                isDownloadable = true,
                source = IconCollectionSource.ICONIFY,
                iconIds = collection.samples,
                repository = collection.author?.name,
            )
        }

    /**
     * Downloads the whole listing on every call. An unknown id gives null.
     */
    override suspend fun getCollectionInfo(id: String): IconCollectionInfo? = load()[id]

    override suspend fun getCollection(id: String): IconCategory {
        // A null response gives an empty category map, not null.
        val icons = service.getCollectionIcons(id) ?: return IconCategory(emptyMap())
        // The LinkedHashMap copy keeps the parsed order and can be written, so uncategorized names
        // are appended after the named categories.
        val categories = LinkedHashMap(icons.categories ?: emptyMap())
        // Uncategorized names go under the empty-string key. This replaces any category already
        // stored under that key.
        icons.uncategorized?.let { categories[""] = it }
        return IconCategory(categories)
    }

    /**
     * Names are sent as one comma-separated value: [home, user] is sent as "home,user". A null
     * response gives an empty list.
     */
    override suspend fun fetchIcons(collectionId: String, names: List<String>, configuration: IconConfiguration): List<IconData> =
        service.getIconList(collectionId, names.joinToString(","))?.getIcons(configuration) ?: emptyList()
}
