/*
 * Shows a bottom-sheet dialog where the user picks one sort mode from a chip group and toggles any
 * number of match modes with checkboxes. The choices are held in sortMode and matchModes, which
 * start from the constructor values. After each change, the full current pair goes to
 * onConfigurationChanged. matchModes is the same EnumSet instance the caller passed, so adding or
 * removing modes here also changes the caller's set.
 */
package org.lansaza.lib.loader.widget

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.util.EnumSet
import resources.R
import org.lansaza.app.LoaderListActivity
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.getEnumLabel
import org.lansaza.lib.extensions.getVisibleEnumValues
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode

@SuppressLint("InflateParams")
class LoaderListConfigDialog(
    activity: LoaderListActivity,
    currentSortMode: LoaderListSortMode,
    currentMatchModes: EnumSet<LoaderListMatchMode>,
    private val onConfigurationChanged: ((LoaderListSortMode, EnumSet<LoaderListMatchMode>) -> Unit)
) : BottomSheetDialog(activity) {

    var sortMode: LoaderListSortMode = currentSortMode
    var matchModes: EnumSet<LoaderListMatchMode> = currentMatchModes

    init {
        val inflater = LayoutInflater.from(context)
        val layout: ViewGroup =
            inflater.inflate(R.layout.k_loader_list_config_bottomsheet, null) as ViewGroup

        // Any children already in the group are removed so that only the chips generated below
        // remain.
        layout.findViewById<ChipGroup>(R.id.loader_list_config_sort_modes).removeAllViews()
        // The sort modes offered come from getVisibleEnumValues, which is told whether the build
        // is a debug build.
        currentSortMode.getVisibleEnumValues(BuildEnv.isDebug())
            .forEach { e ->
                val chip = inflater.inflate(R.layout.k_loader_dialog_chip_entry, null) as Chip
                // The chip id is the enum ordinal, which lets the listener map a checked id back
                // to a mode; for example, the chip for ordinal 2 reports id 2, which becomes
                // values()[2].
                chip.id = e.ordinal
                chip.text = e.getEnumLabel(context)
                chip.isChecked = e == currentSortMode
                layout.findViewById<ChipGroup>(R.id.loader_list_config_sort_modes).addView(
                    chip,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                )
            }

        // getOrNull skips any id that has no matching ordinal, so no update is sent for it.
        layout.findViewById<ChipGroup>(R.id.loader_list_config_sort_modes).setOnCheckedChangeListener { _, id ->
            LoaderListSortMode.values().getOrNull(id)?.let {
                sortMode = it
                onConfigurationChanged(sortMode, matchModes)
            }
        }

        layout.findViewById<LinearLayout>(R.id.loader_list_config_match_modes).removeAllViews()
        // Every match mode gets a checkbox, unlike the sort chips, which are filtered above.
        LoaderListMatchMode.values().forEach {
            val item = inflater.inflate(R.layout.k_loader_dialog_check_entry, null) as MaterialCheckBox
            item.text = it.label(context)
            item.tag = it
            item.isChecked = currentMatchModes.contains(it)
            // The listener is attached after isChecked is set, so setting the initial state does
            // not fire onConfigurationChanged.
            item.setOnCheckedChangeListener { _, isChecked ->
                if (!isChecked) {
                    matchModes.remove(it)
                } else {
                    matchModes.add(it)
                }
                onConfigurationChanged(sortMode, matchModes)
            }
            layout.findViewById<LinearLayout>(R.id.loader_list_config_match_modes).addView(
                item,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }

        setContentView(layout)
    }

}
