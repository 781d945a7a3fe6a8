/*
 * A one-argument function object holding a Context. It casts its argument to ApkPresetPack and
 * returns ApkPresetPack.Companion.resolveEntries for the context and that pack.
 */
package org.lansaza.lib.loader.data;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextResolverLambda implements Function1 {
    public final Context context;

    public ContextResolverLambda(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object pack) {
        return ApkPresetPack.Companion.resolveEntries(this.context, (ApkPresetPack)pack);
    }
}
