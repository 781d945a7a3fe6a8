/*
 * Builds a vertical list of views from menu items, added in call order below an optional title
 * view kept at index 0. Entries and switches take the item id as their view id and send clicks
 * through one shared action that can be replaced at any time.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.SwitchCompat

/**
 * The content of a bottom sheet menu: an optional title, then a list of entries, switches and
 * dividers. A click on an entry or switch goes to the item click action.
 */
class BottomSheetMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * The id becomes the row's view id; dividers use NO_ID.
     */
    sealed class MenuItem(val id: Int)

    class BottomSheetMenuItemEntry(
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        id: Int,
        val description: String? = null
    ) : MenuItem(id)

    class BottomSheetMenuItemSwitch(
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        id: Int,
        val isChecked: Boolean
    ) : MenuItem(id)

    class BottomSheetMenuItemDivider : MenuItem(View.NO_ID)

    /**
     * Read when a click happens, so setting it after addItem still applies to rows already added.
     */
    private var itemClickAction: ((MenuItem) -> Unit)? = null
    private var titleView: TextView? = null

    init {
        orientation = VERTICAL
    }

    fun setTitleEnabled(enabled: Boolean) {
        if (enabled && titleView == null) {
            // Created once at index 0, so the title sits above items added earlier; disabling
            // afterwards only hides it.
            titleView = TextView(context).also { addView(it, 0) }
        }
        titleView?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setItemClickAction(action: ((MenuItem) -> Unit)?) {
        itemClickAction = action
    }

    fun addItem(item: MenuItem) {
        // 16 dp in pixels: at density 2.0 that is 32 px sides and 16 px top and bottom.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val view: View = when (item) {
            is BottomSheetMenuItemEntry -> TextView(context).apply {
                text = if (item.description != null)
                    "${context.getString(item.title)}\n${item.description}"
                else context.getString(item.title)
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
                compoundDrawablePadding = pad
                setOnClickListener { itemClickAction?.invoke(item) }
            }
            is BottomSheetMenuItemSwitch -> SwitchCompat(context).apply {
                setText(item.title)
                isChecked = item.isChecked
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
                compoundDrawablePadding = pad
                // The action receives the item as added, whose isChecked stays the initial value
                // rather than the switch's current state.
                setOnClickListener { itemClickAction?.invoke(item) }
            }
            is BottomSheetMenuItemDivider -> View(context).apply {
                minimumHeight = 1
                // A one-pixel-high translucent black line.
                setBackgroundColor(0x1f000000)
            }
        }
        // Dividers get no id or padding, so they stay one pixel high.
        if (item !is BottomSheetMenuItemDivider) {
            view.id = item.id
            view.setPadding(pad, pad / 2, pad, pad / 2)
        }
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
