/*
 * Map stage of the battery pipeline: records each Intent through BatteryBroker.queryIntent for the
 * broker it holds, producing the Boolean result.
 */
package org.lansaza.lib.brokers;

import android.content.Intent;

public final class BatteryIntentMapper implements io.reactivex.rxjava3.functions.Function {
    @Override
    public final Object apply(Object object) {
        return BatteryBroker.queryIntent(broker, (Intent)object);
    }

    public final BatteryBroker broker;

    public BatteryIntentMapper(BatteryBroker batteryBroker) {
        this.broker = batteryBroker;
    }
}
