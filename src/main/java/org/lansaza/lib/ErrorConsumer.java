/*
 * Casts each accepted object to Throwable and passes it with the held application to
 * KustomApplication.reportWorkInitError; any other type throws ClassCastException.
 */
package org.lansaza.lib;

import androidx.core.util.Consumer;

public final class ErrorConsumer implements Consumer {
    public final KustomApplication application;

    public ErrorConsumer(KustomApplication application) {
        this.application = application;
    }

    @Override
    public final void accept(Object o) {
        KustomApplication.reportWorkInitError(application, (Throwable) o);
    }
}
