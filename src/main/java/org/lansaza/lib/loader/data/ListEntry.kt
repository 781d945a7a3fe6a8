package org.lansaza.lib.loader.data

/**
 * A row of the loader list.
 */
interface ListEntry
