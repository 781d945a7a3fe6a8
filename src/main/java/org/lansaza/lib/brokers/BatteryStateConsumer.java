/*
 * Final stage of the battery pipeline: passes each Boolean that survives the filter to
 * BatteryBroker.acceptSample for its broker.
 */
package org.lansaza.lib.brokers;

public final class BatteryStateConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @Override
    public final void accept(Object object) {
        BatteryBroker.acceptSample(broker, (Boolean)object);
    }

    public final BatteryBroker broker;

    public BatteryStateConsumer(BatteryBroker batteryBroker) {
        this.broker = batteryBroker;
    }
}
