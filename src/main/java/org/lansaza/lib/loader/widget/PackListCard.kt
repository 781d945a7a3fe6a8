/*
 * Hosts a horizontally scrolling RecyclerView in a full-span, margin-free card, with a
 * GravitySnapHelper using Gravity.START attached. Callers supply the adapter and a single item
 * decoration.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.R
import org.lansaza.lib.widget.GravitySnapHelper

class PackListCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {
    override var hasNoMargin: Boolean = true
    override var isFullSpan: Boolean = true

    init {
        val inflater = LayoutInflater.from(context)

        inflater.inflate(R.layout.k_loader_card_preset_pack_list, this)
            .apply {
                findViewById<RecyclerView>(R.id.card_list).apply {
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                    GravitySnapHelper(Gravity.START).attachToRecyclerView(this)
                }
            }
    }

    override fun onReset() {

    }
    fun setItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        findViewById<RecyclerView>(R.id.card_list).apply {
            // Removes every existing decoration first, so repeated calls replace the spacing
            // rather than stacking it.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(itemDecoration)
        }
    }
    /**
     * Passing null detaches the current adapter and leaves the list empty.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        findViewById<RecyclerView>(R.id.card_list).run {
            setAdapter(adapter)
        }
    }

}
