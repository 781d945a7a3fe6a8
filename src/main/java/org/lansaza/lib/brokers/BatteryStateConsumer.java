package org.lansaza.lib.brokers;

/**
 * Hands each Boolean that passes the predicate to acceptSample for the held broker.
 */
public final class BatteryStateConsumer implements t9.g_2 {
    @Override
    public final void accept(Object object) {
        BatteryBroker.acceptSample(broker, (Boolean)object);
    }

    public final BatteryBroker broker;

    public BatteryStateConsumer(BatteryBroker batteryBroker) {
        this.broker = batteryBroker;
    }
}
