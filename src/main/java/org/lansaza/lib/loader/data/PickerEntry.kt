package org.lansaza.lib.loader.data

/**
 * A row of the space picker list (headers and spaces).
 */
interface PickerEntry : ListEntry
