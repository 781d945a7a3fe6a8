/*
 * Shows single- or multi-choice list dialogs and reports the chosen value strings, not the display
 * labels, through a callback.
 */
package org.lansaza.lib.dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.StringRes
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.createListDialog
import org.lansaza.lib.extensions.getEnumLabel
import org.lansaza.lib.extensions.getVisibleEnumValues
import resources.R

object ListDialogHelper {

    /**
     * labels and values are parallel lists built from the same visible enum values. The current
     * enum is preselected by its string, or nothing is preselected if it is not among them (index
     * -1).
     */
    fun showEnumPicker(context: Context, @StringRes titleRes: Int? = null, title: String = "", e: Enum<*>, callback: (String) -> Unit) {
        val enums = e.getVisibleEnumValues(BuildEnv.isDebug)

        val labels = enums.map { it.getEnumLabel(context) }
        val values = enums.map { it.toString() }

        context
                .let {
                    // The title comes from titleRes when given, otherwise from the plain title
                    // string.
                    createListDialog(it)
                            .setTitle(titleRes?.let {
                                context.getString(it) ?: title
                            } ?: title)

                }
                .setSingleChoiceItems(
                        labels.toTypedArray<CharSequence>(),
                        values.indexOf(e.toString())
                ) { dialog, which ->
                    callback(values[which])
                    dialog.dismiss()
                }
                .show()
    }

    fun showListPicker(context: Context,
                       @StringRes title: Int?,
                       selected: Array<CharSequence> = emptyArray(),
                       entries: List<String>,
                       values: List<String>,
                       callback: (Array<String>) -> Unit,
                       @StringRes noneButtonText: Int? = null,
                       multiple: Boolean = false) {
        // selected is matched against entries, not values. Example: entries [Red, Blue], values
        // [r, b] and selected [Blue] give checks [false, true], and OK returns [b].
        val checkedList = entries.map { selected.contains(it) }.toBooleanArray()

        createListDialog(context).apply {
            setTitle(title?.let {
                context.getString(it) ?: ""
            } ?: "")

            if (multiple) {
                // Toggles only update checkedList. The callback fires once, on OK, with the values
                // at the checked indexes, so entries and values must line up by index.
                setMultiChoiceItems(entries.toTypedArray(), checkedList,
                        DialogInterface.OnMultiChoiceClickListener { _, which, isChecked ->
                            checkedList[which] = isChecked
                        })

                setPositiveButton(android.R.string.ok) { dialog, _ ->
                    callback(values.filterIndexed { index, _ -> checkedList[index] }.toTypedArray())
                    dialog.dismiss()
                }
            } else {
                // Preselects the first selected entry, or none (-1). A tap reports that single
                // value and closes the dialog.
                setSingleChoiceItems(entries.toTypedArray(),
                        selected.firstOrNull()?.let {
                            entries.indexOf(it)
                        } ?: -1) { dialog, which ->
                    callback(arrayOf(values[which]))
                    dialog.dismiss()
                }
            }

            // The negative button reports an empty array, and its label defaults to action_none.
            setNegativeButton(noneButtonText ?: R.string.action_none, { _, _ ->
                callback(emptyArray())
            })
        }.show()
    }
}
