/*
 * Holds the KustomApplication so that KustomApplication.runSetupTask runs with it only when call()
 * executes, and returns its result.
 */
package org.lansaza.lib;

import java.util.concurrent.Callable;

public final class OwnerCallable3 implements Callable {
    public final KustomApplication application;

    public OwnerCallable3(KustomApplication application) {
        this.application = application;
    }

    @Override
    public final Object call() {
        return KustomApplication.runSetupTask(application);
    }
}
