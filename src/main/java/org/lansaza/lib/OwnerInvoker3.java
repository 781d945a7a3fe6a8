/*
 * Kotlin Function0 whose invoke() returns KustomApplication.createWorkConfig for the held
 * application, building a new result on every call.
 */
package org.lansaza.lib;

import kotlin.jvm.functions.Function0;

public final class OwnerInvoker3 implements Function0 {
    public final KustomApplication application;

    public OwnerInvoker3(KustomApplication application) {
        this.application = application;
    }

    @Override
    public final Object invoke() {
        return KustomApplication.createWorkConfig(application);
    }
}
