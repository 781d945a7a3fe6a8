/*
 * Long-click listener bound to one BaseDataSource and its LoaderEntryCardHolder. It returns
 * onMenuLongClick's boolean unchanged, and under View.OnLongClickListener true marks the long
 * click as consumed.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

import org.lansaza.lib.loader.data.BaseDataSource;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final LoaderEntryCardHolder owner;
    public final BaseDataSource item;

    public ItemLongClickListener(LoaderEntryCardHolder owner, BaseDataSource item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return LoaderEntryCardHolder.onMenuLongClick(this.owner, this.item, view);
    }
}
