/*
 * Callable that runs the owning CachedService's readCache, so Observable.fromCallable can load the
 * cache on a background scheduler.
 */
package org.lansaza.lib.services;

import java.util.concurrent.Callable;

public final class CacheReadCallable implements Callable {

    public final CachedService service;

    public CacheReadCallable(CachedService service) {
        this.service = service;
    }

    @Override
    public final Object call() throws Exception {
        return service.readCache();
    }

}
