/*
 * Lets an executor create each of its threads through BackgroundRemover.newThread for the given
 * runnable.
 */
package org.lansaza.filter.mlkit;

import java.util.concurrent.ThreadFactory;

public final class MlKitThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return BackgroundRemover.newThread(runnable);
    }
}
