/*
 * One-argument callback bound to a LoaderListAdapter; invoke casts its argument to ApkPresetPack
 * and returns the result of forwardPackRemove for that adapter. Other types throw
 * ClassCastException.
 */
package org.lansaza.lib.loader.model;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.loader.data.ApkPresetPack;

public final class ElementFunction implements Function1 {
    public final LoaderListAdapter owner;

    public ElementFunction(LoaderListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object pack) {
        return LoaderListAdapter.forwardPackRemove(this.owner, (ApkPresetPack) pack);
    }
}
