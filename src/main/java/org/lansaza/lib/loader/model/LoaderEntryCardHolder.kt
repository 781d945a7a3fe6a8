/*
 * Binds a preset entry to a loader card and wires up the card's interactions. bind fills the pro
 * badge, preview, pack title and pack icon, then the title and description. It registers a
 * listener on the entry that rebinds that text, and then starts the entry's load. unbind clears
 * the click listeners, detaches the entry listener and resets the card, so a recycled holder keeps
 * nothing from its previous entry. A tap reports selection, while a long press or the menu button
 * opens a bottom sheet whose items forward to the favourite, pack and delete callbacks.
 */
package org.lansaza.lib.loader.model

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.m_2
import com.bumptech.glide.load.resource.bitmap.o_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.lansaza.lib.extensions.animateVisibility
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.data.ApkPresetPack
import org.lansaza.lib.loader.data.BaseDataSource
import org.lansaza.lib.loader.data.DataRecord
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.widget.BottomSheetMenu
import sa.AppResources

/**
 * Extended view holder to bind item for preset entry
 */
class LoaderEntryCardHolder(
        card: LoaderCard,
        private val onPresetEntrySelected: (BaseDataSource) -> Unit,
        private val onPresetEntryDeleted: (BaseDataSource) -> Unit,
        private val onPresetEntryFave: (BaseDataSource) -> Unit,
        private val onPresetPackSelected: (DataRecord) -> Unit,
        private val isPresetEntryFave: (BaseDataSource) -> Boolean) : EntryCard<BaseDataSource>(card) {

    private val cardView = card

    /**
     * Listeners are detached before the card is reset so that no callback captured for the old
     * entry fires once the card shows something else.
     */
    override fun unbind() {
        super.unbind()
        cardView.setOnClickListener(null)
        cardView.findViewById<View>(AppResources.id.card_entry_menu).setOnClickListener(null)
        cardView.setOnLongClickListener(null)
        // The entry's listener holds a lambda that writes into this card, so it is cleared before
        // the reference is dropped; otherwise a load finishing later would rewrite a card now
        // bound to another entry.
        entry?.listener = null
        entry = null
        cardView.reset()
    }

    override fun bind(entry: BaseDataSource, scanDrawable: Drawable?, style: LoaderListViewStyle, isLayoutTransition: Boolean) {
        super.bind(entry, scanDrawable, style, isLayoutTransition)
        val presetDataPack = entry.pack
        cardView.setOnClickListener { onPresetEntrySelected.invoke(entry) }
        // The pro tag shows only for a pack that is pro and still locked: isPro true with
        // isUnlocked false shows it, and any unlocked or non-pro pack hides it.
        if (presetDataPack.licenseInfo.isUnlocked || !presetDataPack.licenseInfo.isPro) {
            cardView.findViewById<View>(AppResources.id.card_pack_pro_tag).visibility = View.GONE
        } else {
            cardView.findViewById<View>(AppResources.id.card_pack_pro_tag).visibility = View.VISIBLE
        }
        val previewUrl = entry.getImageUrl(cardView.context)
        logTag()
        loadPreview(previewUrl)
        // In COMPACT style the pack title and image are hidden; every other style shows them.
        cardView.findViewById<View>(AppResources.id.card_entry_pack_title).animateVisibility(style != LoaderListViewStyle.COMPACT)
        cardView.findViewById<View>(AppResources.id.card_entry_pack_image).animateVisibility(style != LoaderListViewStyle.COMPACT)
        cardView.findViewById<TextView>(AppResources.id.card_entry_pack_title).text = presetDataPack.getTitle(cardView.context)
        val iconUrl = presetDataPack.getImageUrl(cardView.context)
        logTag()
        Glide.with(cardView.findViewById<View>(AppResources.id.card_entry_pack_image))
                .load(iconUrl)
                .transform(MultiTransformation(m_2(), o_2()))
                .into(cardView.findViewById<ImageView>(AppResources.id.card_entry_pack_image))
        // The menu button and a long press open the same menu; the long-click lambda returns true
        // to consume the event, so no ordinary click follows it.
        cardView.findViewById<View>(AppResources.id.card_entry_menu).setOnClickListener { showMenu(entry) }
        cardView.setOnLongClickListener {
            showMenu(entry)
            true
        }
        bindTitleAndDescription(entry, style)
        // The listener is assigned before the load starts, so text updates produced by that load
        // are rebound with the same style.
        entry.listener = { bindTitleAndDescription(entry, style) }
        entry.load(cardView.context.applicationContext)
    }

    private fun bindTitleAndDescription(entry: BaseDataSource, style: LoaderListViewStyle) {
        cardView.findViewById<TextView>(AppResources.id.card_entry_title).text = entry.getTitle(cardView.context)
        cardView.findViewById<TextView>(AppResources.id.card_entry_description).text = entry.getDescription(cardView.context)
        // The description shows only outside COMPACT and only when the text just set is non-empty;
        // an empty or null description is hidden in any style.
        val showDescr = (style != LoaderListViewStyle.COMPACT) && cardView.findViewById<TextView>(AppResources.id.card_entry_description).text?.isNotEmpty() == true
        cardView.findViewById<View>(AppResources.id.card_entry_description).animateVisibility(showDescr)
    }

    /**
     * Builds a fresh bottom sheet on each call; every item runs its callback and then dismisses
     * the dialog.
     */
    @SuppressLint("InflateParams")
    private fun showMenu(entry: BaseDataSource) {
        val dialog = BottomSheetDialog(cardView.context)
        // Inflated without a parent because the dialog supplies the container through
        // setContentView.
        val menu = LayoutInflater.from(cardView.context).inflate(AppResources.layout.k_loader_bottomsheet, null) as BottomSheetMenu
        menu.setTitle(entry.getTitle(cardView.context))
        menu.setSubTitle(entry.pack.getTitle(cardView.context))

        // The label is chosen from the favourite state at the moment the menu opens, so it offers
        // add or remove to match the entry's current state.
        menu.addMenuItem(BottomSheetMenu.MenuItem2(
                AppResources.drawable.ic_favourites,
                if (!isPresetEntryFave(entry)) AppResources.string.action_add_to_faves else AppResources.string.action_remote_from_faves,
                click = {
                    onPresetEntryFave.invoke(entry)
                    dialog.dismiss()
                }))
        // Only APK-backed packs get the item that opens their pack.
        if (entry.pack is ApkPresetPack) {
            menu.addMenuItem(BottomSheetMenu.MenuItem2(
                    AppResources.drawable.ic_action_expand,
                    AppResources.string.loader_action_pack_view,
                    click = {
                        onPresetPackSelected.invoke(entry.pack)
                        dialog.dismiss()
                    }))
        }
        // A non-APK pack casts to null, which never equals the app's package name, so it always
        // gets a delete item. An APK pack gets an uninstall item unless its package is this app
        // itself.
        if ((entry.pack as? ApkPresetPack)?.packageName != cardView.context.packageName) {
            menu.addMenuItem(BottomSheetMenu.MenuItem2(
                    AppResources.drawable.ic_action_delete,
                    if (entry.pack is ApkPresetPack) AppResources.string.loader_action_pack_uninstall else AppResources.string.loader_action_preset_delete,
                    click = {
                        onPresetEntryDeleted.invoke(entry)
                        dialog.dismiss()
                    }))
        }
        dialog.setContentView(menu)
        dialog.show()
    }

}
