/*
 * Binds a storage-pick prompt: the entry's title resource labels both the heading and the button,
 * its text resource fills the body, and a button tap calls onStartStoragePicker; each bind
 * replaces the previous click listener.
 */
package org.lansaza.lib.loader.model

import android.widget.Button
import android.widget.TextView
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.ViewIds

class StoragePickCard(
    private val card: LoaderCard,
    private val onStartStoragePicker: () -> Unit
) : LoaderCardModel<LoaderCard>(card) {

    fun bind(value: PickStorageEntry) {
        card.findViewById<TextView>(ViewIds.storage_pick_title).setText(value.titleResValue)
        card.findViewById<TextView>(ViewIds.storage_pick_text).setText(value.textResValue)
        card.findViewById<Button>(ViewIds.storage_pick_button).apply {
            setText(value.titleResValue)
            setOnClickListener { onStartStoragePicker() }
        }
    }
}
