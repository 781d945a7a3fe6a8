/*
 * Wraps a BackgroundRemover as a no-argument Kotlin function, so BackgroundRemover.obtainSegmenter
 * runs for that instance only when invoke is called.
 */
package org.lansaza.filter.mlkit;

import kotlin.jvm.functions.Function0;

public final class MlKitTaskInvoker implements Function0 {
    public final BackgroundRemover runner;

    public MlKitTaskInvoker(BackgroundRemover backgroundRemover) {
        this.runner = backgroundRemover;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return BackgroundRemover.obtainSegmenter(this.runner);
    }
}
