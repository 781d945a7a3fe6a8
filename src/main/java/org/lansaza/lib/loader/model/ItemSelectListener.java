/*
 * Click listener that fixes one BaseDataSource and its LoaderEntryCardHolder at construction. Each
 * click passes the holder, that item and the clicked view to the static
 * LoaderEntryCardHolder.onMenuClick.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.BaseDataSource;

public final class ItemSelectListener implements View.OnClickListener {
    public final LoaderEntryCardHolder owner;
    public final BaseDataSource item;

    public ItemSelectListener(LoaderEntryCardHolder owner, BaseDataSource item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        LoaderEntryCardHolder.onMenuClick(this.owner, this.item, view);
    }
}
