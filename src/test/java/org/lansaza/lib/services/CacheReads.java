package org.lansaza.lib.services;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A CachedService reads its saved caches on a background thread after onCreate, and that read
 * replaces what is in memory: tests wait for it before they feed the service.
 */
public final class CacheReads {

    private CacheReads() {
    }

    public static void await(CachedService service) throws Exception {
        Field field = CachedService.class.getDeclaredField("mCacheReadComplete");
        field.setAccessible(true);
        AtomicBoolean done = (AtomicBoolean) field.get(service);
        for (int i = 0; i < 400 && !done.get(); i++) {
            Thread.sleep(50);
        }
    }
}
