/*
 * Forwards each received value, cast to Boolean, to BrokerManager's result handler.
 */
package org.lansaza.lib.brokers;

public final class BooleanResultConsumer implements t9.g_2 {
    @Override
    public final void accept(Object obj) {
        BrokerManager.Companion.handleResult((Boolean) obj);
    }
}
