/*
 * Binds a flat list of loader rows to a RecyclerView and picks one of seven view types for each
 * row by its class. Presets, packs and spaces share one card layout, and headers and empty states
 * share one text layout. A PresetEntrySection becomes a nested horizontal RecyclerView backed by a
 * fresh LoaderAdapter in COMPACT style, so the same binding code serves both levels. setEntries
 * only swaps the list, while a viewStyle change rebinds everything. Clicks go to the
 * LoaderListCallbacks, and preset rows can ask for their own position to be rebound.
 */
package org.lansaza.lib.loader.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import org.lansaza.app.loader.R
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.CountHeader
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetEntrySection
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.SectionHeader
import org.lansaza.lib.loader.data.TextHeaderEntry
import org.lansaza.lib.loader.options.LoaderListViewStyle

/**
 * The loader list: presets, packs, section and count headers, spaces and the empty state. Rows
 * report to [callbacks].
 */
class LoaderAdapter(
    private val callbacks: LoaderListCallbacks
) : RecyclerView.Adapter<LoaderAdapter.EntryHolder>() {

    class EntryHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * This list is read by getItemCount, getItemViewType and onBindViewHolder, and it is replaced
     * only through setEntries.
     */
    var items: List<ListEntry> = emptyList()
        private set

    var viewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Only a real change triggers the full rebind. Style decides whether bindCard shows
            // descriptions, so every visible card depends on it.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    private var drawable: Drawable? = null
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /**
     * When true, the current-space row gets no long-press edit.
     */
    private var standalone: Boolean = false

    /** Background of the preset previews. */
    fun setDrawable(drawable: Drawable?) {
        this.drawable = drawable
    }

    /** Decoration of the horizontal pack rows. */
    fun setItemDecoration(decoration: RecyclerView.ItemDecoration?) {
        itemDecoration = decoration
    }

    /** A standalone loader has no current space to edit. */
    fun setStandaloneKey(standalone: Boolean) {
        this.standalone = standalone
    }

    /** Replaces the rows; the caller dispatches the diff, if any. */
    fun setEntries(entries: List<ListEntry>) {
        // Until the caller notifies the adapter, the RecyclerView still holds positions from the
        // old list.
        items = entries
    }

    override fun getItemCount(): Int = items.size

    /**
     * The first matching branch wins. Any other ListEntry becomes TYPE_PLACEHOLDER, which
     * onCreateViewHolder draws as a zero-height full-span view.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is PresetEntry -> TYPE_PRESET
        is PresetPack -> TYPE_PACK
        is PresetEntrySection -> TYPE_SECTION
        is CountHeader, is SectionHeader, is TextHeaderEntry -> TYPE_HEADER
        is EmptyListItemEntry -> TYPE_EMPTY_STATE
        is ActiveSpaceEntry, is CurrentSpaceEntry -> TYPE_SPACE
        else -> TYPE_PLACEHOLDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            TYPE_PRESET, TYPE_PACK, TYPE_SPACE ->
                inflater.inflate(R.layout.k_loader_card_entry, parent, false)
            TYPE_HEADER, TYPE_EMPTY_STATE ->
                inflater.inflate(R.layout.k_loader_card_text_header, parent, false)
            // The nested adapter is set on every bind. The decoration is read only here, so
            // setItemDecoration must run before sections are first created.
            TYPE_SECTION -> RecyclerView(parent.context).apply {
                layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                itemDecoration?.let { addItemDecoration(it) }
            }
            else -> View(parent.context)
        }
        // Headers, sections and placeholders take the whole row of the grid
        if (viewType != TYPE_PRESET && viewType != TYPE_SPACE) {
            // Packs are full span here too, even though they use the card layout. A placeholder
            // gets height 0, so it takes no room.
            view.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (viewType == TYPE_PLACEHOLDER) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { isFullSpan = true }
        }
        return EntryHolder(view)
    }

    override fun onBindViewHolder(holder: EntryHolder, position: Int) {
        val view = holder.itemView
        val context = view.context
        // Listeners are cleared first because holders are reused. Otherwise a row that sets none,
        // such as a CountHeader without a filter, would keep the previous row's listener.
        view.setOnClickListener(null)
        view.setOnLongClickListener(null)
        when (val item = items[position]) {
            is PresetEntry -> {
                // The callback rebinds whatever position this holder has now. A negative position,
                // meaning the holder is no longer bound to an item, is skipped.
                item.setCallback { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(::notifyItemChanged) }
                item.fetchMetaDataAsync(context)
                // bindCard clears the old preview request and hides the action button, so the
                // preview load and action setup below must come after it.
                bindCard(view, item.getTitle(context), null)
                view.findViewById<ImageView>(R.id.card_entry_preview).also {
                    it.background = drawable
                    Glide.with(it).load(item.getPreviewUri()).into(it)
                }
                view.findViewById<ImageView>(R.id.card_entry_action).apply {
                    visibility = View.VISIBLE
                    // The activated state mirrors isEntryPending at bind time. A click then
                    // toggles it locally instead of waiting for a rebind.
                    isActivated = callbacks.isEntryPending(item)
                    setOnClickListener {
                        callbacks.onEntryAction(item)
                        isActivated = !isActivated
                    }
                }
                view.setOnClickListener {
                    // onItemSelected always runs before the row's own callback; the same order
                    // holds for packs.
                    callbacks.onItemSelected(item)
                    callbacks.onEntrySelected(item)
                }
            }
            is PresetPack -> {
                bindCard(view, item.getTitle(context), item.getDescription(context))
                view.setOnClickListener {
                    callbacks.onItemSelected(item)
                    callbacks.onPackClicked(item)
                }
            }
            is PresetEntrySection -> {
                (view as RecyclerView).adapter = LoaderAdapter(callbacks).also {
                    // Each bind builds a new nested adapter. It gets the preview background but
                    // not the standalone flag, and COMPACT makes its cards drop descriptions.
                    it.drawable = drawable
                    it.viewStyle = LoaderListViewStyle.COMPACT
                    it.setEntries(item.entries)
                }
            }
            is CountHeader -> {
                bindText(view, item.text, null)
                // Without a filter the header stays unclickable, which relies on the listener
                // reset above.
                if (item.hasFilter) {
                    view.setOnClickListener { callbacks.showPresetListConfigurationDialog() }
                }
            }
            is SectionHeader -> {
                bindText(view, item.title, null)
                view.setOnClickListener { callbacks.onFilterSelected(item.filter) }
            }
            is TextHeaderEntry -> bindText(view, item.getTitle(context), null)
            is EmptyListItemEntry ->
                bindText(view, context.getString(item.titleRes), context.getString(item.textRes))
            is ActiveSpaceEntry -> {
                bindCard(view, item.title, item.description)
                // Spaces re-show the action button that bindCard hid. Here it loads a preset into
                // the space, which is separate from selecting the row.
                view.findViewById<View>(R.id.card_entry_action).apply {
                    visibility = View.VISIBLE
                    setOnClickListener { callbacks.onSpaceEntryLoad(item) }
                }
                view.setOnClickListener { callbacks.onSpaceEntrySelected(item) }
                view.setOnLongClickListener {
                    callbacks.onSpaceEntryEdit(item)
                    // Returning true consumes the long press, so no click follows.
                    true
                }
            }
            is CurrentSpaceEntry -> {
                bindCard(view, item.activeSpaceEntry.title, item.activeSpaceEntry.description)
                view.setOnClickListener { callbacks.onChangeCurrentSpace(item.spaceUri) }
                // A standalone loader has no current space to edit, so it gets no long-press.
                if (!standalone) {
                    view.setOnLongClickListener {
                        callbacks.onEditCurrentSpace(item.spaceUri)
                        true
                    }
                }
            }
        }
    }

    private fun bindCard(view: View, title: CharSequence, description: CharSequence?) {
        // Every card starts with the action hidden, and only preset and active-space rows show it
        // again afterwards.
        view.findViewById<View>(R.id.card_entry_action).visibility = View.GONE
        // A recycled card drops the preview of the entry it showed before
        view.findViewById<ImageView>(R.id.card_entry_preview).let { Glide.with(it).clear(it) }
        // Descriptions appear only in NORMAL style. In COMPACT, for example inside a section, null
        // is passed and bindText hides the text view.
        bindText(view, title, description.takeIf { viewStyle == LoaderListViewStyle.NORMAL })
    }

    private fun bindText(view: View, title: CharSequence, text: CharSequence?) {
        view.findViewById<TextView>(R.id.card_entry_title).text = title
        view.findViewById<TextView>(R.id.card_entry_text).apply {
            this.text = text
            // A null or empty text hides the view, so a title-only row reserves no space for it.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        /**
         * These view-type ids need only be distinct within this adapter.
         */
        private const val TYPE_PRESET = 1
        private const val TYPE_PACK = 2
        private const val TYPE_SECTION = 3
        private const val TYPE_HEADER = 4
        private const val TYPE_EMPTY_STATE = 5
        private const val TYPE_SPACE = 6
        private const val TYPE_PLACEHOLDER = 7
    }
}
