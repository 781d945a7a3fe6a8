/*
 * Error callback of the battery pipeline; hands each error to BatteryBroker.logError.
 */
package org.lansaza.lib.brokers;

public final class BatteryErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @Override
    public final void accept(Object object) {
        BatteryBroker.logError((Throwable)object);
    }
}
