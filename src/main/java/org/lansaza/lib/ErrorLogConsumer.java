package org.lansaza.lib;

import functions.ValueConsumer;

public final class ErrorLogConsumer implements ValueConsumer {
    @Override
    public final void accept(Object error) {
        // Anything other than a Throwable throws ClassCastException here.
        KustomUpdateReceiver.logUpdateError((Throwable) error);
    }
}
