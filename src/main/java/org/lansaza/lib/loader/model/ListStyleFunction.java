/*
 * Callback that captures an entry card holder, the BaseDataSource it was bound with and a
 * LoaderListViewStyle. When invoked with a BaseDataSource, it passes all four to
 * onBindEntryUpdate, so the update sees both the bound item and the argument.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.BaseDataSource;
import org.lansaza.lib.loader.options.LoaderListViewStyle;

public final class ListStyleFunction implements Function1 {
    public final LoaderEntryCardHolder owner;
    public final BaseDataSource item;
    public final LoaderListViewStyle style;

    public ListStyleFunction(LoaderEntryCardHolder owner, BaseDataSource item, LoaderListViewStyle style) {
        this.owner = owner;
        this.item = item;
        this.style = style;
    }

    @Override
    public final Object invoke(Object source) {
        return LoaderEntryCardHolder.onBindEntryUpdate(this.owner, this.item, this.style, (BaseDataSource) source);
    }
}
