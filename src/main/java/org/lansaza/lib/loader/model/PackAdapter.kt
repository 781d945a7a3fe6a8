/*
 * RecyclerView adapter that shows DataRecord packs, each in a DrawableHandler inflated from the
 * preset pack card layout, and passes every pack's clicks to packClickCallback.
 */
package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.loader.data.DataRecord
import org.lansaza.lib.loader.widget.LoaderCard
import res.AppResources

internal class PackAdapter(
    private val packClickCallback: (DataRecord) -> Unit
) : RecyclerView.Adapter<LoaderCardModel<out LoaderCard>>() {

    /**
     * Assigning a new list redraws every row, since notifyDataSetChanged is used rather than
     * item-level updates.
     */
    var packs: List<DataRecord> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The cast holds because onCreateViewHolder only ever creates DrawableHandler instances.
     */
    override fun onBindViewHolder(holder: LoaderCardModel<out LoaderCard>, position: Int) {
        (holder as DrawableHandler).bind(
            packs[position],
            packClickCallback
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DrawableHandler(
            LayoutInflater.from(parent.context)
                .inflate(
                    AppResources.LayoutIds.k_loader_card_preset_pack,
                    parent,
                    false
                ) as LoaderCard
        )

    override fun I(holder: LoaderCardModel<out LoaderCard>) {
        holder.unbind()
        super.I(holder)
    }

    override fun getItemCount() = packs.size
}
