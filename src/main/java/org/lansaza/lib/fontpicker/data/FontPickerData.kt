package org.lansaza.lib.fontpicker.data

/**
 * What the font picker lists fonts from: the filters and the loader of the font groups.
 */
class FontPickerData(
    val filterCatalog: FontFilterRepository,
    val fontGroupLoader: FontGroupLoader,
)
