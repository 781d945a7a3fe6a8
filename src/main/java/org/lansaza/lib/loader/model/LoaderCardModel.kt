package org.lansaza.lib.loader.model

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one row of the loader list (LoaderListAdapter) on its card view.
 */
abstract class LoaderCardModel<T : View>(card: T) : RecyclerView.ViewHolder(card) {

    /** Drops what the row showed before it is recycled. */
    open fun unbind() {}
}
