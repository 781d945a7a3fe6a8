package org.lansaza.feature.icons

/** Where an icon collection comes from: the Iconify server or an icon font pack in storage. */
enum class IconCollectionSource { ICONIFY, STORAGE }
