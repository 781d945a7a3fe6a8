/*
 * A stateless one-argument function that casts its argument to ResolveInfo and returns
 * ApkPresetPack.Companion.fromResolveInfo of it.
 */
package org.lansaza.lib.loader.data;

import android.content.pm.ResolveInfo;

import kotlin.jvm.functions.Function1;

public final class ResolveInfoMapper implements Function1 {
    public ResolveInfoMapper() {
    }

    @Override
    public final Object invoke(Object resolveInfo) {
        return ApkPresetPack.Companion.fromResolveInfo((ResolveInfo)resolveInfo);
    }
}
