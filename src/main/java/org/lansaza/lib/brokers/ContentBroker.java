package org.lansaza.lib.brokers;

import java.util.concurrent.ConcurrentHashMap;

public class ContentBroker extends Broker {

    final ConcurrentHashMap<Long, String> mRegexpCache = new ConcurrentHashMap<>();

    protected ContentBroker(BrokerManager serviceManager) {
        super(serviceManager);
    }

    public String replaceAll(String orig, String find, String replace) {
        // Strings under 150 characters are replaced directly without caching.
        if (orig.length() < 150) {
            return orig.replaceAll(find, replace);
        }
        // Each hash is widened to long before adding, so the sum of three int hashes cannot
        // overflow.
        long hash = (long)orig.hashCode() + (long) find.hashCode() + (long) replace.hashCode();
        synchronized (mRegexpCache) {
            if (mRegexpCache.containsKey(hash)) {
                return mRegexpCache.get(hash);
            }
        }
        String result = orig.replaceAll(find, replace);
        synchronized (mRegexpCache) {
            mRegexpCache.put(hash, result);
        }
        return result;
    }

    @Override
    protected void onActiveChanged(boolean visible) {
    }

    /**
     * Cached results live until this is called; no entry expires on its own.
     */
    public void clear() {
        synchronized (mRegexpCache) {
            mRegexpCache.clear();
        }
    }

    @Override
    protected void onRelease() {
    }
}
