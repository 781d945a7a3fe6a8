package org.lansaza.lib.iconpicker.pack.data

import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconData

/** A pack as the pack picker lists it: its collection and the sample icons its row shows. */
data class PackPreview(val info: IconCollectionInfo, val previews: List<IconData>)
