package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.DataElement;

/**
 * Bound to one DataElement at construction. Each click forwards that item and the clicked view to
 * the owner's dispatchFilter.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final ExpandableFilterHolder owner;
    public final DataElement item;

    public ItemActionClickListener(ExpandableFilterHolder owner, DataElement item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dispatchFilter(this.item, view);
    }
}
