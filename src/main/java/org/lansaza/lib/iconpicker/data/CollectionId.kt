package org.lansaza.lib.iconpicker.data

/** The id of an icon collection in its source (an Iconify prefix, a pack name). */
data class CollectionId(val id: String)
