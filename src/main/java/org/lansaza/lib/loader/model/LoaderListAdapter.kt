/*
 * Shows a mixed list of loader entries (spaces, presets, packs, filter headers, ads, storage
 * prompts) in a RecyclerView, and turns each user action into a call on the PresetPackCallback.
 * The class of each ListEntry in items picks an integer view type in getItemViewType.
 * onCreateViewHolder then builds the matching view and holder, with click lambdas wired to the
 * callback. onBindViewHolder casts the entry back to the class that holder expects. These three
 * methods must stay in step, so a new entry class needs a constant, a branch in each method and a
 * holder.
 */
package org.lansaza.lib.loader.model

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.lansaza.lib.loader.R
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.ActionButtonsEntry
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.AdsEntry
import org.lansaza.lib.loader.data.CurrentSpaceEntry
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.LoaderUtils
import org.lansaza.lib.loader.data.NativeAdsEntry
import org.lansaza.lib.loader.data.PickStorageEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetFeaturesFilterEntry
import org.lansaza.lib.loader.data.PresetListFilterHeader
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.PresetPackHeaderEntry
import org.lansaza.lib.loader.data.PresetPackList
import org.lansaza.lib.loader.data.SectionFilterHeader
import org.lansaza.lib.loader.data.TextEntry
import org.lansaza.lib.loader.data.TextHeaderEntry
import org.lansaza.lib.loader.model.filter.DefaultFilter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.FeaturesFilterView
import org.lansaza.lib.loader.widget.FilterHeaderView
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.loader.widget.PackRecyclerView
import org.lansaza.lib.loader.widget.SectionHeaderView

/**
 * A holder is created for one view type and later rebound to any entry of that type. The callback
 * receives every click, either directly or through the dispatch helpers, which send locked content
 * away from normal selection.
 */
class LoaderListAdapter(
    private val callback: PresetPackCallback
) : RecyclerView.Adapter<LoaderCardModel<out LoaderCard>>() {

    companion object {

        /**
         * The ids only need to be distinct. getItemViewType returns them and onCreateViewHolder
         * switches on the same values, so a value handled in one method but not the other ends in
         * the RuntimeException there.
         */
        private const val TYPE_PACK_LIST = 1
        private const val TYPE_PRESET = 2
        private const val TYPE_ACTIVE_SPACE = 3
        private const val TYPE_SECTION_FILTER_HEADER = 4
        private const val TYPE_PRESET_LIST_FILTER_HEADER = 5
        private const val TYPE_ACTION_BUTTONS = 6
        private const val TYPE_PRESET_PACK_HEADER = 7
        private const val TYPE_PRESET_PACK = 8
        private const val TYPE_PRESET_FEATURES_FILTER = 9
        private const val TYPE_CURRENT_SPACE = 10
        private const val TYPE_EMPTY_LIST_ITEM = 11
        private const val TYPE_TEXT_HEADER = 12
        private const val TYPE_ADS = 13
        private const val TYPE_PICK_STORAGE = 14
        private const val TYPE_NATIVE_ADS = 15
    }

    /**
     * This field, viewStyle and multiSelect are read only when preset and active-space holders are
     * bound. Changing them does not notify, so cards already on screen keep the old values until
     * they are bound again.
     */
    var dividerDrawable: Drawable? = null
    var viewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL
    /**
     * Read only when a pack-list holder is created, so setting it later affects only pack lists
     * whose holders are made afterwards.
     */
    var itemDecoration: RecyclerView.ItemDecoration? = null
    var multiSelect: Boolean = false

    var items: List<ListEntry> = listOf<ListEntry>()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // Every assignment, even of an equal list, triggers a full notifyDataSetChanged with
            // no diffing, so changing one row still rebinds every visible row.
            field = value
            notifyDataSetChanged()
        }

    override fun onViewRecycled(holder: LoaderCardModel<out LoaderCard>) {
        // Lets the holder release what bind set up before RecyclerView returns it to the pool for
        // another entry.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * For example, a pack with isPro false and isLocked true sends the entry to onFilterSelected.
     * If isPro is true, isLocked no longer matters and the entry goes to onPresetSelected.
     */
    private fun dispatchPresetEntry(entry: PresetEntry) {
        if (!entry.pack.proStatus.isPro && entry.pack.proStatus.isLocked) {
            callback.onFilterSelected(entry)
        } else {
            callback.onPresetSelected(entry)
        }
    }

    /**
     * Entries whose pack is an APKPresetPack are reported as a click on the whole pack; all others
     * are reported as a click on the entry itself.
     */
    private fun dispatchPreset(entry: PresetEntry) {
        if (entry.pack is APKPresetPack) {
            callback.onPackClick(entry.pack as APKPresetPack)
        } else {
            callback.onPresetEntryClick(entry)
        }
    }

    private fun dispatchPack(record: PresetPack) {
        // The lock check applies only to packs that are also LoaderUtils. Any other PresetPack
        // goes straight to onPackSelected whatever its proStatus.
        if (record is LoaderUtils && !record.proStatus.isPro && record.proStatus.isLocked) {
            callback.onFilterSelected(record)
        } else {
            callback.onPackSelected(record)
        }
    }

    override fun onBindViewHolder(
        holder: LoaderCardModel<out LoaderCard>,
        position: Int
    ) {
        // Each cast relies on getItemViewType having mapped this entry to the view type that
        // created the holder; a mismatch throws ClassCastException. A holder class missing from
        // this when is left unbound, with no error.
        when (holder) {
            is SpaceCard -> holder.bind(items[position] as CurrentSpaceEntry)

            is ActiveSpaceViewHolder -> {
                holder.bind(
                    items[position] as ActiveSpaceEntry,
                    dividerDrawable,
                    viewStyle,
                    multiSelect
                )
            }

            is LoaderEntryCardHolder -> {
                holder.bind(
                    items[position] as PresetEntry,
                    dividerDrawable,
                    viewStyle,
                    multiSelect
                )
            }

            is PackListHolder -> {
                holder.bind(items[position] as PresetPackList)
            }

            is DrawableHandler -> {
                holder.bind(
                    items[position] as PresetPack
                ) {
                    // items[position] is read when the click fires, using the position passed to
                    // this bind.
                    callback.onPackSelected(items[position] as PresetPack)
                }
            }

            is ExpandableFilterHolder -> {
                holder.bind(items[position] as PresetListFilterHeader)
            }

            is PresetPackCard -> {
                holder.bind(items[position] as PresetPackHeaderEntry)
            }

            is ActionButtonsHolder -> {
                holder.bind(items[position] as ActionButtonsEntry)
            }

            is FilterSectionCard -> {
                holder.bind(items[position] as SectionFilterHeader)
            }

            is PresetFeatureHolder -> {
                holder.bind(items[position] as PresetFeaturesFilterEntry)
            }

            is EmptyListCard -> {
                holder.bind(items[position] as EmptyListItemEntry)
            }

            is TextCard -> {
                holder.bind(items[position] as TextEntry)
            }

            is AdsHolder -> {
                holder.bind(items[position] as AdsEntry)
            }

            is AdsCard -> {
                holder.bind(items[position] as NativeAdsEntry)
            }

            is StoragePickCard -> {
                holder.bind(items[position] as PickStorageEntry)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LoaderCardModel<out LoaderCard> {
        // Inflating with the parent and attachToRoot false gives each view layout params for the
        // parent but leaves adding it to RecyclerView.
        val inflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            TYPE_PACK_LIST -> {
                val view = PackRecyclerView(parent.context).apply {
                    // The qualified this reads the adapter's itemDecoration, not a property of
                    // PackRecyclerView, and applies it only when one is set.
                    this@LoaderListAdapter.itemDecoration?.let { setItemDecoration(it) }
                }
                PackListHolder(view) { pack -> dispatchPack(pack) }
            }
            TYPE_PRESET -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_preset_entry, parent, false
                ) as LoaderCard
                // The first two lambdas go through dispatchPresetEntry and dispatchPreset and the
                // fourth through dispatchPack, so the lock and APK rules apply. Info and
                // long-click go to the callback unchanged.
                LoaderEntryCardHolder(
                    view,
                    { entry -> dispatchPresetEntry(entry) },
                    { entry -> dispatchPreset(entry) },
                    { entry -> callback.onPresetInfo(entry) },
                    { pack -> dispatchPack(pack) },
                    { entry -> callback.onPresetLongClick(entry) }
                )
            }
            TYPE_ACTIVE_SPACE -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_preset_entry, parent, false
                ) as LoaderCard
                // Active-space actions skip the lock checks and go straight to the callback.
                ActiveSpaceViewHolder(
                    view,
                    { entry -> callback.onActiveSpaceClick(entry) },
                    { entry -> callback.onActiveSpaceEdit(entry) },
                    { entry -> callback.onActiveSpaceRemove(entry) },
                    { entry -> callback.onActiveSpaceOptions(entry) }
                )
            }
            TYPE_SECTION_FILTER_HEADER -> {
                val view = SectionHeaderView(parent.context)
                FilterSectionCard(view) { filter -> callback.onListFilterChange(filter) }
            }
            TYPE_PRESET_LIST_FILTER_HEADER -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_preset_list_filter_header, parent, false
                ) as LoaderCard
                ExpandableFilterHolder(
                    view,
                    { callback.onShowFilters() },
                    { callback.onListFilterChange(DefaultFilter()) }
                )
            }
            TYPE_ACTION_BUTTONS -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_action_buttons, parent, false
                ) as LoaderCard
                ActionButtonsHolder(view) { action -> callback.onActionButtonClick(action) }
            }
            TYPE_PRESET_PACK_HEADER -> {
                val view = FilterHeaderView(parent.context)
                PresetPackCard(
                    view,
                    { pack -> callback.onPackInfoClick(pack) },
                    { pack -> callback.onPackClick(pack) }
                )
            }
            TYPE_PRESET_PACK -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_preset_pack, parent, false
                ) as LoaderCard
                // The card inside the pack layout is widened to the full item width and the item
                // is marked full span. A pack therefore takes the whole row in a staggered grid
                // instead of one column.
                view.findViewById<CardView>(R.id.card_main).layoutParams =
                    view.findViewById<CardView>(R.id.card_main).layoutParams.apply {
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                view.isFullSpan = true
                DrawableHandler(view)
            }
            TYPE_PRESET_FEATURES_FILTER -> {
                val view = FeaturesFilterView(parent.context)
                PresetFeatureHolder(view) { feature -> callback.onPresetFeatureClick(feature) }
            }
            TYPE_CURRENT_SPACE -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_current_space_entry, parent, false
                ) as LoaderCard
                SpaceCard(
                    view,
                    { action -> callback.onCurrentSpaceAction(action) },
                    { action -> callback.onCurrentSpaceMenuAction(action) }
                )
            }
            TYPE_EMPTY_LIST_ITEM -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_empty_list_item_entry, parent, false
                ) as LoaderCard
                EmptyListCard(view)
            }
            TYPE_TEXT_HEADER -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_text_header, parent, false
                ) as LoaderCard
                TextCard(view)
            }
            TYPE_ADS -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_ads_entry, parent, false
                ) as LoaderCard
                AdsHolder(view)
            }
            TYPE_NATIVE_ADS -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_ads_native_entry, parent, false
                ) as LoaderCard
                // This card reports its click as onFilterSelected with null, unlike the preset
                // paths, which pass the entry or pack.
                AdsCard(view) { callback.onFilterSelected(null) }
            }
            TYPE_PICK_STORAGE -> {
                val view = inflater.inflate(
                    R.layout.k_loader_card_pick_storage_entry, parent, false
                ) as LoaderCard
                StoragePickCard(view) { callback.onPickStorage() }
            }
            else -> throw RuntimeException("Invalid item view type $viewType")
        }
        // Each LoaderCard gets new StaggeredGridLayoutManager params of full width and wrapped
        // height, replacing those from inflation. isFullSpan is copied from the view, so only
        // cards that set it, such as pack cards, span every column. Views that are not LoaderCard
        // keep their own params.
        holder.itemView.let {
            if (it is LoaderCard) {
                it.layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    isFullSpan = it.isFullSpan
                }
            }
        }
        return holder
    }

    /**
     * The first matching branch wins, so an entry that is an instance of several listed classes
     * gets the earlier type. This order would matter, for example, for a class extending both
     * PresetPack and PresetEntry. Unlisted classes throw with the class, the item and its position
     * in the message.
     */
    override fun getItemViewType(position: Int) = when (val item = items[position]) {
        is CurrentSpaceEntry -> TYPE_CURRENT_SPACE
        is ActiveSpaceEntry -> TYPE_ACTIVE_SPACE
        is PresetPackList -> TYPE_PACK_LIST
        is PresetPack -> TYPE_PRESET_PACK
        is PresetEntry -> TYPE_PRESET
        is SectionFilterHeader -> TYPE_SECTION_FILTER_HEADER
        is PresetListFilterHeader -> TYPE_PRESET_LIST_FILTER_HEADER
        is ActionButtonsEntry -> TYPE_ACTION_BUTTONS
        is PresetPackHeaderEntry -> TYPE_PRESET_PACK_HEADER
        is PresetFeaturesFilterEntry -> TYPE_PRESET_FEATURES_FILTER
        is EmptyListItemEntry -> TYPE_EMPTY_LIST_ITEM
        is TextHeaderEntry -> TYPE_TEXT_HEADER
        is AdsEntry -> TYPE_ADS
        is NativeAdsEntry -> TYPE_NATIVE_ADS
        is PickStorageEntry -> TYPE_PICK_STORAGE
        else -> throw RuntimeException("Invalid item type ${item::class} $item at $position")
    }
}
