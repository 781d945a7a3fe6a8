package org.lansaza.feature.icons.icomoon

import org.lansaza.feature.icons.IconCategory
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconService
import org.lansaza.lib.icons.FontIconSet
import java.io.File

/**
 * The icon font packs of a folder: each font (.ttf/.otf) with its IcoMoon JSON beside it
 * (same name, .json) is one collection, its id the font file name. Font glyphs have no SVG, so
 * these packs give no icons to draw here.
 */
class IcomoonIconService(private val folder: File) : IconService {

    override suspend fun load(): Map<String, IconCollectionInfo> =
        (folder.listFiles() ?: emptyArray())
            .filter { it.isFile && it.extension.lowercase() in setOf("ttf", "otf") }
            .mapNotNull { font ->
                val json = File(font.parentFile, font.nameWithoutExtension + ".json")
                if (!json.isFile) return@mapNotNull null
                val set = FontIconSet.createFromFile(json, font)
                font.name to IconCollectionInfo(
                    id = font.name,
                    name = set.label,
                    count = set.count,
                    source = IconCollectionSource.STORAGE,
                )
            }
            .toMap()

    override suspend fun getCollectionInfo(id: String): IconCollectionInfo? = load()[id]

    override suspend fun getCollection(id: String): IconCategory {
        val font = File(folder, id)
        val set = FontIconSet.createFromFile(File(folder, font.nameWithoutExtension + ".json"), font)
        return IconCategory(mapOf("" to set.icons.map { it.name }))
    }

    override suspend fun fetchIcons(collectionId: String, names: List<String>, configuration: IconConfiguration): List<IconData> =
        emptyList()
}
