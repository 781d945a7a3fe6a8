/*
 * Base model for cards that show a VariantEntry preview. bindEntry stores the entry, sizes and
 * paints the preview background, shows or hides the menu and, for compact or narrow layouts,
 * rewrites the title and button constraints. Subclasses then call loadPreview, which takes its
 * rounding, colour-only and tint choices from the stored entry.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import graphics.TintColorFilter
import org.lansaza.lib.extensions.dp
import org.lansaza.lib.extensions.fadeVisibility
import org.lansaza.lib.extensions.isLightColor
import org.lansaza.lib.extensions.resolveColorAttr
import org.lansaza.lib.loader.data.VariantEntry
import org.lansaza.lib.loader.glide.BackgroundTarget
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.widget.LoaderCard
import resources.AppResources.Dimens
import resources.AppResources.ViewIds

/**
 * View model for [LoaderCard] showing a VariantEntry
 */
abstract class EntryCard<T: VariantEntry>(private val card: LoaderCard) : LoaderCardModel<LoaderCard>(card) {

    /**
     * Set by bindEntry and read by loadPreview; while it is null, loadPreview picks the
     * non-rounded transformation, draws into the background view and applies no tint.
     */
    var entry: T? = null

    @androidx.annotation.i_2
    open fun bindEntry(entry: T, background: Drawable?, style: LoaderListViewStyle, modeChanged: Boolean ) {
        this.entry = entry
        val windowBackground = card.context.resolveColorAttr(android.R.attr.windowBackground)
        // The ratio and minimum height are written only when the background view has
        // ConstraintLayout params; a variant with no minHeight falls back to the
        // loader_card_entry_preview_min_height dimension.
        card.findViewById<View>(ViewIds.card_entry_background).apply {
            (layoutParams as? ConstraintLayout.LayoutParams) ?.let { cl ->
                cl.I = entry.variant.dimensionRatio
                cl.S = entry.variant.minHeight?.toInt()
                    ?: card.context.resources.getDimension(Dimens.loader_card_entry_preview_min_height).toInt()
            }
        }
        // Colour-background and colour-only variants get the window background colour, as does a
        // null drawable; only the remaining variants with a supplied drawable show that drawable.
        if (entry.variant.hasColorBackground) {
            card.findViewById<View>(ViewIds.card_entry_background).background = ColorDrawable(windowBackground)
        } else if (background != null && !entry.variant.isColorOnly) {
            card.findViewById<View>(ViewIds.card_entry_background).background = background
        } else {
            card.findViewById<View>(ViewIds.card_entry_background).background = ColorDrawable(windowBackground)
        }

        // The menu hides only in COMPACT style. The constraint rewrite below is skipped only when
        // the menu shows, the card is unmeasured or at least 200dp wide, and the variant is not
        // single-column; a 150dp two-column card in a non-compact style is rewritten, a 300dp one
        // is not.
        val updateMenu = style != LoaderListViewStyle.COMPACT
        fadeVisibility(card.findViewById(ViewIds.card_entry_menu), updateMenu)

        // Check if we need to change menu size/position
        if (updateMenu && (card.width <= 0 || card.width >= dp(200)) && entry.variant.columnCount != 1) return

        val parent = card.findViewById<ConstraintLayout>(ViewIds.card_entry_layout)
        val constraintSet = ConstraintSet()
        val margin = dp(12).toInt()

        constraintSet.H(parent)

        // Title
        constraintSet.connect(ViewIds.card_entry_title, 7, 0, 7)

        // Buttons
        constraintSet.connect(ViewIds.card_entry_buttons, 4, ViewIds.card_entry_background, 4, margin)
        constraintSet.F(ViewIds.card_entry_buttons, 3)

        // Apply actions
        constraintSet.r(parent)

        // Update Menu Padding
        val padding = dp(6).toInt()
        card.findViewById<View>(ViewIds.card_entry_menu).setPadding(padding, padding, padding, padding)

    }


    protected fun loadPreview(previewUri: String) {
        val windowBackground = card.context.resolveColorAttr(android.R.attr.windowBackground)
        val options: RequestBuilder<Drawable> =
            Glide.with(card.findViewById<View>(ViewIds.card_entry_background))
                .load(previewUri)
                .T0(
                    if (entry?.variant?.isRounded == true) {
                        com.bumptech.glide.load.resource.bitmap.v_2()
                    } else {
                        com.bumptech.glide.load.resource.bitmap.n_2()
                    }
                )
        // Compared with false so that a null entry falls to the else branch; colour-only previews
        // are drawn as the background of card_entry_background through BackgroundTarget rather
        // than into the image view.
        if (entry?.variant?.isColorOnly == false) {
            options.into(card.findViewById<ImageView>(ViewIds.card_entry_image))
            card.findViewById<AppCompatImageView>(ViewIds.card_entry_image).colorFilter =
                if (entry?.variant?.isTinted == true && windowBackground.isLightColor()) {
                    TintColorFilter
                } else {
                    null
                }
        } else {
            options.into(BackgroundTarget(card.findViewById<View>(ViewIds.card_entry_background)))
        }
    }
}
