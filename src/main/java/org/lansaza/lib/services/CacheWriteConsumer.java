/*
 * RxJava consumer that casts each emitted item to a String cache key and passes it to
 * CachedService.handleCacheWrite, which writes the dirty caches.
 */
package org.lansaza.lib.services;

import io.reactivex.rxjava3.functions.Consumer;

public final class CacheWriteConsumer implements Consumer {

    public final CachedService service;

    public CacheWriteConsumer(CachedService service) {
        this.service = service;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        service.handleCacheWrite((String)obj);
    }

}
