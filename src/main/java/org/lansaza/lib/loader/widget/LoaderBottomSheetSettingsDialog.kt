/*
 * Builds a bottom-sheet settings menu for the loader list and shows it as this dialog's content.
 * Optional switch and entry rows are added only for arguments that are non-null, and a divider, an
 * app-settings entry and a support entry follow in every case. A click passes the item's id to
 * onClickAction. The sheet closes only when that callback returns true. The layout is inflated
 * without a parent, filled in order, and set as content as the last step of init.
 */
package org.lansaza.lib.loader.widget

import android.annotation.SuppressLint
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import resources.R
import org.lansaza.app.LoaderListActivity
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.BottomSheetMenu
import org.lansaza.lib.widget.BottomSheetMenu.BottomSheetMenuItemDivider
import org.lansaza.lib.widget.BottomSheetMenu.BottomSheetMenuItemEntry
import org.lansaza.lib.widget.BottomSheetMenu.BottomSheetMenuItemSwitch

@SuppressLint("InflateParams")
class LoaderBottomSheetSettingsDialog(
    activity: LoaderListActivity,
    hasCompactView: Boolean?,
    previewBGStyle: PreviewBGStyle?,
    hasDiscoverSection: Boolean? = null,
    private val onClickAction: ((itemId: Int) -> Boolean)
) : BottomSheetDialog(activity) {
    init {
        val layout: BottomSheetMenu = LayoutInflater.from(activity)
            .inflate(R.layout.k_loader_bottomsheet, null) as BottomSheetMenu

        layout.setTitleEnabled(false)
        // A false result from onClickAction leaves the sheet open, so the caller decides per item
        // id whether the click ends the dialog.
        layout.setItemClickAction { item ->
            if (onClickAction(item.id)) {
                dismiss()
            }
        }
        // A null flag omits the row entirely, while true or false only sets the switch's initial
        // state; the same rule applies to the two rows below.
        if (hasCompactView != null) {
            layout.addItem(
                BottomSheetMenuItemSwitch(
                    icon = R.drawable.ic_grid_compact,
                    title = R.string.loader_settings_compact_view,
                    id = R.id.action_compact_view,
                    isChecked = hasCompactView
                )
            )
        }
        if (hasDiscoverSection != null) {
            layout.addItem(
                BottomSheetMenuItemSwitch(
                    icon = R.drawable.ic_discover_new,
                    title = R.string.loader_section_packs_featured,
                    id = R.id.action_hide_show_discover,
                    isChecked = hasDiscoverSection
                )
            )
        }

        // The entry's description shows the label of the currently selected style, taken from
        // previewBGStyle.label.
        if (previewBGStyle != null) {
            layout.addItem(
                BottomSheetMenuItemEntry(
                    icon = R.drawable.ic_texture,
                    title = R.string.dialog_widget_bg,
                    id = R.id.action_preview_background,
                    description = previewBGStyle.label(activity)
                )
            )
        }
        layout.addItem(BottomSheetMenuItemDivider())
        layout.addItem(
            BottomSheetMenuItemEntry(
                icon = R.drawable.ic_settings,
                title = R.string.settings_app,
                id = R.id.action_settings
            )
        )
        layout.addItem(
            BottomSheetMenuItemEntry(
                icon = R.drawable.ic_help,
                title = R.string.support,
                id = R.id.action_support
            )
        )
        // Items are added before this call, so the sheet shows in the order built above.
        setContentView(layout)
    }
}
