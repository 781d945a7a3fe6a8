package org.lansaza.feature.icons

/** A source of icon collections that the icon and icon pack pickers read. */
interface IconService {
    /** Every collection of this source by id. */
    suspend fun load(): Map<String, IconCollectionInfo>

    /** The collection [id], null when the source has none. */
    suspend fun getCollectionInfo(id: String): IconCollectionInfo?

    /** The icon names of collection [id]. */
    suspend fun getCollection(id: String): IconCategory

    /** The icons [names] of collection [collectionId], drawn as [configuration] says. */
    suspend fun fetchIcons(collectionId: String, names: List<String>, configuration: IconConfiguration): List<IconData>

    /** The sample icons a collection's preview shows. */
    suspend fun loadPreviews(collectionId: String, iconIds: List<String>, configuration: IconConfiguration): List<IconData> =
        if (iconIds.isEmpty()) emptyList() else fetchIcons(collectionId, iconIds, configuration)
}
