/*
 * RxJava error consumer that casts each received item to Throwable and hands it to the owning
 * CachedService's reportError.
 */
package org.lansaza.lib.services;

import io.reactivex.rxjava3.functions.Consumer;

public final class CacheErrorConsumer implements Consumer {

    public final CachedService service;

    public CacheErrorConsumer(CachedService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        service.reportError((Throwable)obj);
    }

}
