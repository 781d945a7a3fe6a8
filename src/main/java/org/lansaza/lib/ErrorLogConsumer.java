/*
 * Adapts an RxJava error callback: each received object is cast to Throwable and passed to
 * KustomUpdateReceiver.logUpdateError.
 */
package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

public final class ErrorLogConsumer implements Consumer<Object> {
    @Override
    public final void accept(Object error) {
        KustomUpdateReceiver.logUpdateError((Throwable) error);
    }
}
