package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Defers KustomAppUtils.initCrashReporting until call() runs on the chosen thread.
 */
public final class ContextCallable1 implements Callable {
    public final Context context;

    public ContextCallable1(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return KustomAppUtils.initCrashReporting(context);
    }
}
