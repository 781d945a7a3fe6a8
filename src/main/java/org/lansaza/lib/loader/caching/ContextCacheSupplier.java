package org.lansaza.lib.loader.caching;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * Calls MetadataCache.getInstance on every invocation, and it keeps the Context reachable for as
 * long as this object lives.
 */
public final class ContextCacheSupplier implements Function0 {
    public final Context context;

    public ContextCacheSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return MetadataCache.Factory.getInstance(this.context);
    }
}
