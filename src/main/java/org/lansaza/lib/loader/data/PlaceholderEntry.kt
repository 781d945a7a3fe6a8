/*
 * Declares no members of its own and only implements PickerEntry.
 */
package org.lansaza.lib.loader.data

class PlaceholderEntry : PickerEntry
