package org.lansaza.feature.icons

/**
 * One icon collection (pack) as the pickers list it: [iconIds] are the sample icons its preview
 * shows, [packId] names the pack when it is installed.
 */
data class IconCollectionInfo(
    val id: String,
    val name: String,
    val count: Int,
    val categories: List<String> = emptyList(),
    val defaultCategory: String? = null,
    val isDownloadable: Boolean = false,
    val source: IconCollectionSource = IconCollectionSource.ICONIFY,
    val iconIds: List<String> = emptyList(),
    val repository: String? = null,
    val packId: String = id,
)
