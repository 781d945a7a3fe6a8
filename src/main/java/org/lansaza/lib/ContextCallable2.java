package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Defers KustomAppUtils.getConfigFlag until call() runs on the chosen thread, and returns its
 * result.
 */
public final class ContextCallable2 implements Callable {
    public final Context context;

    public ContextCallable2(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return KustomAppUtils.getConfigFlag(context);
    }
}
