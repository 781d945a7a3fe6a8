/*
 * RxJava consumer that casts each item to Boolean and hands it to the static
 * TrafficReceiver.onTrafficResult.
 */
package org.lansaza.lib.services;

import io.reactivex.rxjava3.functions.Consumer;

public final class TrafficStateConsumer implements Consumer {
    
    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficResult((Boolean)obj);
    }

}
