/*
 * Abstract base for cards that show a VariantProvider entry. bindEntry stores the entry, sizes and
 * paints the preview frame from the entry's variant, hides the menu in compact style, and
 * re-anchors the title and buttons for compact or narrow cards. Subclasses must call super from
 * their bindEntry override. loadPreview reads the stored entry's variant to choose how the image
 * is transformed and where it is drawn, so it should run after bindEntry; with no entry bound, it
 * loads into the frame's background.
 */
package org.lansaza.lib.loader.model

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.annotation.CallSuper
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.m_2
import com.bumptech.glide.load.resource.bitmap.s_2
import com.google.android.material.button.MaterialButton
import filters.GlideColorFilters
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.isDark
import org.lansaza.lib.extensions.showOrHide
import org.lansaza.lib.loader.data.VariantProvider
import org.lansaza.lib.loader.glide.ViewBackgroundTarget
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.options.LoaderListViewStyle.COMPACT
import org.lansaza.lib.loader.widget.LoaderCard
import res.R

/**
 * Base class for holders used with the "entry" model
 *
 * @param card LoaderCard which displays the entry
 *
 * @property entry The entry object
 */
internal abstract class EntryCardHolder<T : VariantProvider>(
    private val card: LoaderCard
) : LoaderCardHolder<LoaderCard>(card) {

    /**
     * Null until bindEntry runs; loadPreview reads it to pick the image target and color filter.
     */
    var entry: T? = null

    /**
     * @param background Custom background image drawable, which can be passed by the caller
     * @param style List style; some elements of the [LoaderCard] are hidden in compact style
     */
    @CallSuper
    open fun bindEntry(entry: T, background: Drawable?, style: LoaderListViewStyle, standalone: Boolean) {
        this.entry = entry
        // The theme's window background color is used as the default card background
        val backgroundColor = card.context.getThemeColor(android.R.attr.windowBackground)
        // The frame's layout params are changed only when they are ConstraintLayout params. The
        // minimum height falls back to the dimension resource, truncated to whole pixels, when the
        // variant gives none.
        card.findViewById<FrameLayout>(R.id.card_entry_background)
            .layoutParams
            .takeIf { it is ConstraintLayout.LayoutParams }
            ?.let {
                (it as ConstraintLayout.LayoutParams).also {
                    it.B = entry.variant.previewEntryRatio
                    it.L = entry.variant.previewMinHeight
                        ?: card.context.resources.getDimension(R.dimen.loader_card_entry_preview_min_height).toInt()
                }
            }
        // The solid-color flag takes precedence. A caller's background is used only when the
        // variant has no opaque background; for example, with a non-null background and
        // hasOpaqueBackground true, the theme color is used, because loadPreview then draws the
        // image into this frame's background.
        if (entry.variant.isPreviewBackgroundSolidColor) {
            card.findViewById<FrameLayout>(R.id.card_entry_background)
                .background = ColorDrawable(backgroundColor)
        } else if (background != null && !entry.variant.hasOpaqueBackground) {
            card.findViewById<FrameLayout>(R.id.card_entry_background)
                .background = background
        } else {
            card.findViewById<FrameLayout>(R.id.card_entry_background)
                .background = ColorDrawable(backgroundColor)
        }
        card.findViewById<MaterialButton>(R.id.card_entry_menu).apply {
            showOrHide(style != COMPACT)
        }
        // Width 0 means the card has not been measured yet, so that case does not count as narrow;
        // a measured card narrower than 200dp, compact style, or a grid span of 1 each trigger the
        // re-layout.
        if (
            style == COMPACT
            || (card.width > 0 && card.width < 200.dpToPx())
            || entry.variant.previewGridSpan == 1
        ) {

            val layout = card.findViewById<ConstraintLayout>(R.id.card_entry_layout)
            val bottomMargin = 12.dpToPx().toInt()
            ConstraintSet()
                .apply {
                    A(layout)
                    // The title is stretched to the parent's end, and the buttons are pinned 12dp
                    // above the preview frame's bottom edge.
                    connect(
                        R.id.card_entry_title,
                        ConstraintSet.END,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.END
                    )
                    connect(
                        R.id.card_entry_buttons,
                        ConstraintSet.BOTTOM,
                        R.id.card_entry_background,
                        ConstraintSet.BOTTOM,
                        bottomMargin
                    )
                    y(R.id.card_entry_buttons, ConstraintSet.TOP)
                    l(layout)
                }
            // The menu button gets an even 6dp padding on every side in this tighter layout.
            card.findViewById<MaterialButton>(R.id.card_entry_menu).setPadding(
                6.dpToPx().toInt(),
                6.dpToPx().toInt(),
                6.dpToPx().toInt(),
                6.dpToPx().toInt()
            )
        }
    }

    /**
     * Loads the given preview image URI with Glide into the card
     */
    protected fun loadPreview(previewUri: String) {

        // The theme background color decides below whether an inverting filter is needed in dark
        // themes.
        val backgroundColor = card.context.getThemeColor(android.R.attr.windowBackground)

        // Load the preview image on the card
        val request = Glide.with(card.findViewById<FrameLayout>(R.id.card_entry_background))
            .load(previewUri)
            .c1(
                when (entry?.variant?.isPreviewCropToFit == true) {
                    true -> s_2()
                    else -> m_2()
                }
            ) as RequestBuilder<Drawable>

        // A variant without an opaque background is drawn into the image view so the frame's
        // background stays visible behind it. The filter is set to null in every other case, which
        // also removes a filter left on a reused view.
        if (entry?.variant?.hasOpaqueBackground == false) {
            request.into(card.findViewById<AppCompatImageView>(R.id.card_entry_image))
            card.findViewById<ImageView>(R.id.card_entry_image).setColorFilter(
                when (entry?.variant?.isPreviewInvertedDarkMode == true && backgroundColor.isDark) {
                    true -> GlideColorFilters.simpleColorXor
                    else -> null
                }
            )
        } else {
            // This branch also runs when no entry is bound, because the null-safe comparison above
            // is then false.
            request.into(ViewBackgroundTarget(card.findViewById<FrameLayout>(R.id.card_entry_background)))
        }
    }

}
