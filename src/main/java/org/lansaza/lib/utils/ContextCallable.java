/*
 * Callable wrapper that runs StorageUtils.loadInBackground with the context captured at
 * construction, returning its untyped result to whoever submits it.
 */
package org.lansaza.lib.utils;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable implements Callable
{
    public final Context context;

    public ContextCallable(final Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return StorageUtils.loadInBackground(this.context);
    }
}
