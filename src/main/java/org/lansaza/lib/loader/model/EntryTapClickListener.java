/*
 * Click listener that fixes one ActiveSpaceEntry and its ActiveSpaceViewHolder at construction.
 * Each click passes the holder, that entry and the clicked view to the static
 * ActiveSpaceViewHolder.dispatchTap.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.ActiveSpaceEntry;

public final class EntryTapClickListener implements View.OnClickListener {
    public final ActiveSpaceViewHolder owner;
    public final ActiveSpaceEntry item;

    public EntryTapClickListener(ActiveSpaceViewHolder owner, ActiveSpaceEntry item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ActiveSpaceViewHolder.dispatchTap(this.owner, this.item, view);
    }
}
