/*
 * RxJava error consumer that casts the item to Throwable and passes it, with the stored receiver,
 * to the static CoreService.TrafficReceiver.onTrafficError.
 */
package org.lansaza.lib.services;

import io.reactivex.rxjava3.functions.Consumer;

public final class TrafficErrorConsumer implements Consumer {

    public final CoreService.TrafficReceiver receiver;

    public TrafficErrorConsumer(CoreService.TrafficReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficError(receiver, (Throwable) obj);
    }

}
