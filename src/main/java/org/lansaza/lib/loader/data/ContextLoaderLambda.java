/*
 * A one-argument function object holding a Context and a StringFilter. Each invoke casts its
 * argument to ApkPresetPack and returns ApkPresetPack.Companion.loadEntries for the context, the
 * filter and that pack.
 */
package org.lansaza.lib.loader.data;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextLoaderLambda implements Function1 {
    public final Context context;
    public final BaseDataSource.StringFilter filter;

    public ContextLoaderLambda(Context context, BaseDataSource.StringFilter filter) {
        this.context = context;
        this.filter = filter;
    }

    @Override
    public final Object invoke(Object pack) {
        return ApkPresetPack.Companion.loadEntries(this.context, this.filter, (ApkPresetPack)pack);
    }
}
