/*
 * Holds the KustomApplication so that KustomApplication.loadStartupValue runs with it only when
 * call() executes, and returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class OwnerCallable2 implements Callable {
    public final KustomApplication application;

    public OwnerCallable2(KustomApplication application) {
        this.application = application;
    }

    @Override
    public final Object call() {
        return KustomApplication.loadStartupValue(application);
    }
}
