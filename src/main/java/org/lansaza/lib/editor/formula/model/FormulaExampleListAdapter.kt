/*
 * Feeds a list of formula example entries into a RecyclerView by mapping each entry class to a
 * view type, inflating the matching card layout for that type, and binding the entry to the holder
 * created for it. Clicks are sent to the FormulaInputListener: section cards and the section
 * header card call showFunctionHelp, and code cards call insertCode. Assigning items replaces the
 * whole list and refreshes every row.
 */
package org.lansaza.lib.editor.formula.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import formulaeditor.R
import formulaexamples.FormulaExampleCodeEntry
import formulaexamples.FormulaExampleEntry
import formulaexamples.FormulaExampleHeaderEntry
import formulaexamples.FormulaExampleSectionEntry
import formulaexamples.FormulaExampleSectionHeaderEntry
import org.lansaza.lib.editor.formula.widget.FormulaExampleListCard

class FormulaExampleListAdapter(
    private val callback: FormulaInputListener,
) : RecyclerView.Adapter<FormulaExampleViewHolder<out FormulaExampleListCard>>() {
    /**
     * getItemViewType and onCreateViewHolder both rely on these constants, so a new entry kind
     * needs a case in both when blocks and in onBindViewHolder.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_SECTION_HEADER = 2
        const val TYPE_SECTION = 3
        const val TYPE_CODE = 4
    }

    /**
     * Only assigning a new list triggers a refresh, and notifyDataSetChanged rebinds every row
     * without per-item change animations.
     */
    var items: List<FormulaExampleEntry> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Any entry that is not one of these four classes throws, so items must contain only these
     * classes.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = items[position]) {
            is FormulaExampleHeaderEntry -> TYPE_HEADER
            is FormulaExampleSectionHeaderEntry -> TYPE_SECTION_HEADER
            is FormulaExampleSectionEntry -> TYPE_SECTION
            is FormulaExampleCodeEntry -> TYPE_CODE
            else -> throw RuntimeException("Invalid item type ${item::class} $item at $position")
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: FormulaExampleViewHolder<out FormulaExampleListCard>,
        position: Int,
    ) {
        val entry = items[position]
        // The casts rely on onCreateViewHolder having built the holder for this position's view
        // type. For example, TYPE_SECTION_HEADER yields FormulaExampleBackViewHolder, which binds
        // a FormulaExampleSectionHeaderEntry. A mismatch would throw ClassCastException.
        when (holder) {
            is FormulaExampleHeaderViewHolder -> holder.bind(entry as FormulaExampleHeaderEntry)
            is FormulaExampleSectionViewHolder -> holder.bind(entry as FormulaExampleSectionEntry)
            is FormulaExampleEntryViewHolder -> holder.bind(entry as FormulaExampleCodeEntry)
            is FormulaExampleBackViewHolder -> holder.bind(entry as FormulaExampleSectionHeaderEntry)
            else -> throw RuntimeException("Bind not implemented for entry: $entry")
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): FormulaExampleViewHolder<out FormulaExampleListCard> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            TYPE_HEADER -> FormulaExampleHeaderViewHolder(
                layoutInflater.inflate(
                    R.layout.k_formula_example_header_card,
                    parent,
                    false,
                ) as FormulaExampleListCard,
            )
            // The click lambda passes the bound entry's function to showFunctionHelp.
            TYPE_SECTION -> FormulaExampleSectionViewHolder(
                layoutInflater.inflate(
                    R.layout.k_formula_example_section_card,
                    parent,
                    false,
                ) as FormulaExampleListCard,
            ) { callback.showFunctionHelp(it.function) }
            // Unlike section cards, this card calls showFunctionHelp with null instead of a
            // function.
            TYPE_SECTION_HEADER -> FormulaExampleBackViewHolder(
                layoutInflater.inflate(
                    R.layout.k_formula_example_section_header_card,
                    parent,
                    false,
                ) as FormulaExampleListCard,
            ) { callback.showFunctionHelp(null) }
            // The holder's lambda passes the entry and a replace flag, and only entry.code is
            // forwarded to insertCode.
            TYPE_CODE -> FormulaExampleEntryViewHolder(
                layoutInflater.inflate(
                    R.layout.k_formula_example_code_card,
                    parent,
                    false,
                ) as FormulaExampleListCard,
            ) { entry, replace -> callback.insertCode(entry.code, replace) }
            else -> throw RuntimeException("Invalid item view type $viewType")
        }
        (holder.itemView as? FormulaExampleListCard)?.let {
            (it.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = it.fullSpan
        }
        // Before returning, isFullSpan was copied from the card's own fullSpan. This happens only
        // when the inflated layout params are StaggeredGridLayoutManager.LayoutParams; other
        // params are left unchanged.
        return holder
    }
}
