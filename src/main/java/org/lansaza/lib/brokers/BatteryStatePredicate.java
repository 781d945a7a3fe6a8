/*
 * Filter stage of the battery pipeline: keeps only true results, through BatteryBroker.isTrue.
 */
package org.lansaza.lib.brokers;

public final class BatteryStatePredicate implements io.reactivex.rxjava3.functions.Predicate {
    @Override
    public final boolean test(Object object) {
        return BatteryBroker.isTrue((Boolean)object);
    }
}
