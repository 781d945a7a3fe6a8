/*
 * Holds the KustomApplication so that KustomApplication.runStartupTask runs with it only when
 * call() executes, and returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class OwnerCallable1 implements Callable {
    public final KustomApplication application;

    public OwnerCallable1(KustomApplication application) {
        this.application = application;
    }

    @Override
    public final Object call() {
        return KustomApplication.runStartupTask(application);
    }
}
