package org.lansaza.lib;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The argument must be an UpdateFlags, otherwise the cast throws ClassCastException.
 */
public final class ResultConsumer implements Consumer<Object> {
    public final KustomUpdateReceiver receiver;

    public ResultConsumer(KustomUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object o) {
        KustomUpdateReceiver.dispatchUpdate(receiver, (UpdateFlags) o);
    }
}
