/*
 * Passes each received throwable to BrokerManager's error logger.
 */
package org.lansaza.lib.brokers;

public final class ErrorLogConsumer implements t9.g_2 {
    @Override
    public final void accept(Object obj) {
        BrokerManager.Companion.logError((Throwable) obj);
    }
}
