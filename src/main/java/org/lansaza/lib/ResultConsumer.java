package org.lansaza.lib;

import functions.ValueConsumer;

/**
 * The argument must be an UpdateResult, otherwise the cast throws ClassCastException.
 */
public final class ResultConsumer implements ValueConsumer {
    public final KustomUpdateReceiver receiver;

    public ResultConsumer(KustomUpdateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object o) {
        KustomUpdateReceiver.dispatchUpdate(receiver, (UpdateResult) o);
    }
}
