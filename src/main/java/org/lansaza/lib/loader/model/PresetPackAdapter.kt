package org.lansaza.lib.loader.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.widget.LoaderCard
import res.R

/**
 * RecyclerView adapter for binding a list of PresetPack models to LoaderCards
 */
internal class PresetPackAdapter(
    private val packClickCallback: (PresetPack) -> Unit
) : RecyclerView.Adapter<LoaderCardHolder<out LoaderCard>>() {

    /**
     * Every assignment refreshes the whole list, because notifyDataSetChanged is called after the
     * field is stored.
     */
    var packs = listOf<PresetPack>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The cast holds because onCreateViewHolder only ever creates PresetPackCardHolder instances.
     */
    override fun onBindViewHolder(holder: LoaderCardHolder<out LoaderCard>, position: Int) {
        (holder as PresetPackCardHolder).bind(packs[position], packClickCallback = packClickCallback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetPackCardHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.k_loader_card_preset_pack, parent, false)
        return PresetPackCardHolder(view as LoaderCard)
    }

    override fun G(holder: LoaderCardHolder<out LoaderCard>) {
        // The holder is reset before being passed on, which clears its card click listener.
        holder.onReset()
        super.G(holder)
    }

    /**
     * An empty packs list yields zero items, so nothing is created or bound.
     */
    override fun getItemCount(): Int {
        return packs.count()
    }

}
