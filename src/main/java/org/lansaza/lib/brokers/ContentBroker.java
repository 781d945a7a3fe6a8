/*
 * Caches regex replacement results for strings of 150 characters or more, keyed by the sum of the
 * three inputs' hash codes. Both maps change only under the lock on mRegexpCache.
 */
package org.lansaza.lib.brokers;

import java.util.concurrent.ConcurrentHashMap;

public class ContentBroker extends Broker {

    final ConcurrentHashMap<Long, String> mRegexpCache = new ConcurrentHashMap<>();

    // Inputs that produced each cached result, checked on lookup since hashes may match.
    private final ConcurrentHashMap<Long, String[]> mRegexpInputs = new ConcurrentHashMap<>();

    protected ContentBroker(BrokerManager serviceManager) {
        super(serviceManager);
    }

    public String replaceAll(String orig, String find, String replace) {
        // Short strings skip the cache entirely.
        if (orig.length() < 150) {
            return orig.replaceAll(find, replace);
        }
        // Widening to long keeps the sum from wrapping, e.g. three hash codes of Integer.MAX_VALUE
        // give 6442450941.
        long hash = (long)orig.hashCode() + (long) find.hashCode() + (long) replace.hashCode();
        synchronized (mRegexpCache) {
            String[] inputs = mRegexpInputs.get(hash);
            // A hit requires all three inputs to match, so a hash collision falls through and
            // recomputes.
            if (mRegexpCache.containsKey(hash) && inputs != null && inputs[0].equals(orig)
                    && inputs[1].equals(find) && inputs[2].equals(replace)) {
                return mRegexpCache.get(hash);
            }
        }
        // The regex runs outside the lock; a later put for the same hash overwrites the earlier
        // entry.
        String result = orig.replaceAll(find, replace);
        synchronized (mRegexpCache) {
            mRegexpCache.put(hash, result);
            mRegexpInputs.put(hash, new String[]{orig, find, replace});
        }
        return result;
    }

    @Override
    protected void onActiveChanged(boolean visible) {
    }

    public void clear() {
        synchronized (mRegexpCache) {
            mRegexpCache.clear();
            mRegexpInputs.clear();
        }
    }

    @Override
    protected void onRelease() {
    }
}
