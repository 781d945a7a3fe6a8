package org.lansaza.lib.brokers;

/**
 * Sends each Throwable from the battery chain to BatteryBroker.logError.
 */
public final class BatteryErrorConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        BatteryBroker.logError((Throwable)object);
    }
}
