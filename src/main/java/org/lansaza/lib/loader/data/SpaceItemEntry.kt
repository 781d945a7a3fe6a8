package org.lansaza.lib.loader.data

/**
 * A loader entry that stands for a space of the device rather than a preset; listed after the
 * packs under filters that show spaces.
 */
abstract class SpaceItemEntry : LoaderEntry()
