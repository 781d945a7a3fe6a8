/*
 * Holds a Context so that KustomAppUtils.getPresetList runs, and its result returns, only when
 * call() is invoked.
 */
package org.lansaza.lib;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable3 implements Callable {
    public final Context context;

    public ContextCallable3(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        return KustomAppUtils.getPresetList(context);
    }
}
