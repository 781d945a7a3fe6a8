/*
 * Binds a PresetPack to a loader card. It sets the click handling, title, entry count, license
 * chips and description text, then loads a circle-cropped image with Glide. For featured packs, it
 * tints the content area with a translucent color taken from the image's Palette. onReset clears
 * the card's click listener so that a recycled card does not report the old pack.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import java.util.Locale
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.extensions.showOrHide
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.glide.awaitResource
import org.lansaza.lib.loader.widget.LoaderCard
import res.R

/**
 * LoaderCardHolder for the PresetPack model, displaying a pack item
 */
@Suppress("DEPRECATION")
internal class PresetPackCardHolder(
    private val card: LoaderCard,
) : LoaderCardHolder<LoaderCard>(card) {

    override fun onReset() {
        super.onReset()
        card.setOnClickListener(null)
    }

    fun bind(
        pack: PresetPack,
        showDetails: Boolean = false,
        packClickCallback: (PresetPack) -> Unit
    ) {

        // The listener captures this pack, so each bind replaces the previous pack's callback.
        card.setOnClickListener { v -> dispatchPackClick(packClickCallback, pack, v) }

        // Set the pack's title
        card.findViewById<AppCompatTextView>(R.id.card_pack_title)
            .text = pack.getSummary(card.context)

        // Set the pack's entry count
        card.findViewById<MaterialButton>(R.id.card_pack_entry_count).apply {
            // The count stays hidden for featured packs, although its text is still set just
            // below.
            showOrHide(pack !is FeaturedPresetPack)
        }
        card.findViewById<MaterialButton>(R.id.card_pack_entry_count)
            .text = pack.entries.size.toString()

        val licenseData = pack.license
        card.findViewById<Chip>(R.id.card_pack_pro_tag).apply {
            // The Pro label takes precedence over a price. Otherwise a positive price is shown
            // with a dollar sign; for example, a price of 3 shows "3$". With neither, the text is
            // empty and the chip is hidden.
            text = when {
                !licenseData.isFree && licenseData.isPro -> card.context
                    .getString(R.string.loader_item_pro).uppercase(Locale.getDefault())
                licenseData.price > 0 -> licenseData.price.toString() + "$"
                else -> ""
            }
            visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        card.findViewById<Chip>(R.id.card_pack_free_tag).apply {
            text = when {
                // This chip gets text only for a pack that is not free, is featured and is not
                // Pro.
                !licenseData.isFree && pack is FeaturedPresetPack && !licenseData.isPro -> card.context
                    .getString(R.string.loader_item_free).uppercase(Locale.getDefault())
                else -> ""
            }
            visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // Set the pack's description, falling back to the second text when the first is empty
        card.findViewById<TextView>(R.id.card_pack_desc).text =
            pack.getName(card.context).ifEmpty { pack.getDescription(card.context) }

        // Only show pack description if it's not empty
        card.findViewById<TextView>(R.id.card_pack_desc).apply {
            // The description is hidden only when both the name and the description are empty.
            showOrHide(text.isNotEmpty())
        }

        val imageUrl = pack.getImageUrl(card.context)
        val logTag = getTag()
        val logMessage = "Loading $imageUrl"

        val builder = Glide.with(card)
            .load(imageUrl)
            .apply(RequestOptions.circleCropTransform())

        // The image is set before any palette work, so it appears even when no overlay is made.
        builder.awaitResource { drawable ->
            card.findViewById<AppCompatImageView>(R.id.card_pack_image)
                .setImageDrawable(drawable)
            // A null bitmap ends the callback here, leaving the card's content background
            // untouched.
            val bitmap = (drawable as BitmapDrawable).bitmap ?: return@awaitResource

            if (pack is FeaturedPresetPack) {
                // Palette generation runs asynchronously and may deliver a null palette, in which
                // case no overlay is set.
                Palette.from(bitmap).generate { palette: Palette? ->
                    palette?.apply {
                        val overlay = ColorDrawable(palette.n(0))
                        val ld = LayerDrawable(arrayOf<Drawable?>(overlay)).apply {
                            // An alpha of 125 out of 255 makes the overlay roughly half
                            // transparent.
                            alpha = 125
                        }
                        card.findViewById<ConstraintLayout>(R.id.card_content).background = ld
                    }
                }
            }
        }
    }

    /**
     * The view argument is not used; only the pack is passed to the callback.
     */
    private fun dispatchPackClick(
        packClickCallback: (PresetPack) -> Unit,
        pack: PresetPack,
        view: View
    ) {
        packClickCallback.invoke(pack)
    }
}
